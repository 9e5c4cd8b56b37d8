// Stand-in for the renamed SVG library's document class: an SVG document whose gradients, stops,
// groups, rects and shapes can be read and changed. The file is kept as a DOM; render() writes the
// changed elements back into it and hands the document to com.caverock:androidsvg for parsing and
// drawing.
package svglib;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class AppState {

	private AssetManager assets;
	private String path;
	private Document document;
	private RectF viewBox;
	private float dpi = 96;
	private final List<ThemeItem> elements = new ArrayList<ThemeItem>();
	private final Map<String, ThemeItem> ids = new HashMap<String, ThemeItem>();

	public static AppState load(AssetManager assets, String path) throws SvgLoadException, IOException
	{
		AppState svg = new AppState();
		svg.assets = assets;
		svg.path = path;
		svg.parse();
		return svg;
	}

	private synchronized void parse() throws SvgLoadException, IOException
	{
		InputStream in = assets.open(path);
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(in);
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SvgLoadException(path + ": " + e.getMessage(), e);
		}
		finally
		{
			in.close();
		}
		elements.clear();
		ids.clear();
		viewBox = null;
		String box = document.getDocumentElement().getAttribute("viewBox");
		if (box.trim().length() > 0)
		{
			String[] v = box.trim().split("[\\s,]+");
			float x = Float.parseFloat(v[0]), y = Float.parseFloat(v[1]);
			viewBox = new RectF(x, y, x + Float.parseFloat(v[2]), y + Float.parseFloat(v[3]));
		}
		wrapChildren(document.getDocumentElement(), null);
	}

	private void wrapChildren(Element parent, List<ThemeItem> into)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			Element e = (Element) n;
			String tag = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
			ThemeItem item;
			if (tag.equals("linearGradient") || tag.equals("radialGradient"))
			{
				ThemeEntry g = tag.equals("linearGradient") ? new ThemeEntry() : new RadialEntry();
				boolean linear = tag.equals("linearGradient");
				g.pointA = length(e, linear ? "x1" : "cx", linear ? "0%" : "50%");
				g.pointB = length(e, linear ? "y1" : "cy", linear ? "0%" : "50%");
				g.pointC = length(e, linear ? "x2" : "fx", linear ? "100%" : null);
				g.pointD = length(e, linear ? "y2" : "fy", linear ? "0%" : null);
				if (g.pointC == null) g.pointC = g.pointA;
				if (g.pointD == null) g.pointD = g.pointB;
				for (Node s = e.getFirstChild(); s != null; s = s.getNextSibling())
				{
					if (s.getNodeType() == Node.ELEMENT_NODE && "stop".equals(s.getLocalName()))
					{
						Element se = (Element) s;
						GradientStop stop = new GradientStop();
						stop.id = se.hasAttribute("id") ? se.getAttribute("id") : null;
						Dimension offset = length(se, "offset", "0");
						stop.offset = offset.unit.equals("%") ? offset.value / 100f : offset.value;
						stop.style = new StopStyle();
						stop.style.addValue(new ColorValue(se.hasAttribute("stop-color") ? Color.parseColor(se.getAttribute("stop-color")) : Color.BLACK));
						if (se.hasAttribute("stop-opacity"))
						{
							stop.style.addValue(Float.parseFloat(se.getAttribute("stop-opacity")));
						}
						g.stops.add(stop);
					}
				}
				item = g;
			}
			else if (tag.equals("g"))
			{
				GroupElement g = new GroupElement();
				wrapChildren(e, g.items);
				item = g;
			}
			else if (tag.equals("rect"))
			{
				RectElement r = new RectElement();
				r.x = length(e, "width", "0");
				r.y = length(e, "height", "0");
				item = r;
			}
			else
			{
				item = new FloatElement();
				wrapChildren(e, null);
			}
			item.node = e;
			item.id = e.hasAttribute("id") ? e.getAttribute("id") : null;
			elements.add(item);
			if (item.id != null && !ids.containsKey(item.id))
			{
				ids.put(item.id, item);
			}
			if (into != null)
			{
				into.add(item);
			}
		}
	}

	private static Dimension length(Element e, String name, String fallback)
	{
		String s = e.hasAttribute(name) ? e.getAttribute(name).trim() : fallback;
		if (s == null)
		{
			return null;
		}
		int end = s.length();
		while (end > 0 && !Character.isDigit(s.charAt(end - 1)) && s.charAt(end - 1) != '.')
		{
			end--;
		}
		Dimension d = new Dimension(Float.parseFloat(s.substring(0, end)));
		d.unit = s.substring(end);
		return d;
	}

	/** The viewBox, or null when the document has none. */
	public synchronized RectF getViewBox()
	{
		return viewBox == null ? null : new RectF(viewBox);
	}

	/** The root width in pixels, or -1 when it is a percentage or absent. */
	public synchronized float getDocumentWidth()
	{
		try
		{
			return Float.parseFloat(document.getDocumentElement().getAttribute("width").replace("px", "").trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public synchronized void setViewport(float x, float y, float width, float height)
	{
		viewBox = new RectF(x, y, x + width, y + height);
		document.getDocumentElement().setAttribute("viewBox", x + " " + y + " " + width + " " + height);
	}

	public void setDensity(float densityDpi)
	{
		dpi = densityDpi;
	}

	public void setRenderHint(RenderHint hint)
	{
	}

	/** The elements of exactly this class, in document order. */
	public synchronized List<ThemeItem> getElements(Class<?> type)
	{
		List<ThemeItem> found = new ArrayList<ThemeItem>();
		for (ThemeItem item : elements)
		{
			if (item.getClass() == type)
			{
				found.add(item);
			}
		}
		return found;
	}

	public synchronized ThemeItem getElement(String id)
	{
		return ids.get(id);
	}

	/** Back to the document as the asset holds it. */
	public synchronized void reset()
	{
		try
		{
			parse();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Draws the document, with every change made to its elements, fitting the viewBox to the canvas. */
	public synchronized void render(Canvas canvas)
	{
		for (ThemeItem item : elements)
		{
			item.write();
		}
		StringBuilder xml = new StringBuilder();
		serialise(document.getDocumentElement(), xml);
		try
		{
			SVG svg = SVG.getFromString(xml.toString());
			svg.setRenderDPI(dpi);
			svg.renderToCanvas(canvas);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void serialise(Node n, StringBuilder out)
	{
		if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
		{
			out.append(escape(n.getNodeValue()));
			return;
		}
		if (n.getNodeType() != Node.ELEMENT_NODE)
		{
			return;
		}
		out.append('<').append(n.getNodeName());
		NamedNodeMap attributes = n.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			out.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(escape(attributes.item(i).getNodeValue())).append('"');
		}
		out.append('>');
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
		{
			serialise(c, out);
		}
		out.append("</").append(n.getNodeName()).append('>');
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String matrix(Matrix m)
	{
		float[] v = new float[9];
		m.getValues(v);
		return "matrix(" + v[Matrix.MSCALE_X] + " " + v[Matrix.MSKEW_Y] + " " + v[Matrix.MSKEW_X] + " " + v[Matrix.MSCALE_Y] + " " + v[Matrix.MTRANS_X] + " " + v[Matrix.MTRANS_Y] + ")";
	}

	/** Any element of the document; id is its id attribute or null. */
	public static class ThemeItem
	{
		public String id;
		Element node;

		void write()
		{
		}
	}

	/** A drawn element: property shows or hides it, sets its opacity or its fill colour. */
	public static class BoolElement extends ThemeItem
	{
		public Property property = new Property();

		void write()
		{
			if (property.visible != null)
			{
				node.setAttribute("display", property.visible ? "inline" : "none");
			}
			if (property.opacity != null)
			{
				node.setAttribute("opacity", String.valueOf(property.opacity));
			}
			if (property.paint != null)
			{
				node.setAttribute("fill", property.paint.toString());
			}
		}
	}

	public static class FloatElement extends BoolElement
	{
	}

	/** A g element: items are its child elements; removing one removes it from the document. */
	public static class GroupElement extends FloatElement
	{
		public List<ThemeItem> items = new ArrayList<ThemeItem>();
		private Matrix transform;

		public void setTransform(Matrix matrix)
		{
			transform = matrix;
		}

		void write()
		{
			super.write();
			if (transform != null)
			{
				node.setAttribute("transform", matrix(transform));
			}
			List<Node> gone = new ArrayList<Node>();
			for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
			{
				boolean kept = n.getNodeType() != Node.ELEMENT_NODE;
				for (ThemeItem item : items)
				{
					kept |= item.node == n;
				}
				if (!kept)
				{
					gone.add(n);
				}
			}
			for (Node n : gone)
			{
				node.removeChild(n);
			}
		}
	}

	/** A rect element: x and y are its width and height. */
	public static class RectElement extends FloatElement
	{
		public Dimension x;
		public Dimension y;

		void write()
		{
			super.write();
			node.setAttribute("width", x.toString());
			node.setAttribute("height", y.toString());
		}
	}

	/**
	 * A linearGradient: pointA..pointD are x1, y1, x2, y2, transform is its gradientTransform and
	 * stops its stop elements (GradientStop), which may be shared with other gradients and documents.
	 */
	public static class ThemeEntry extends ThemeItem
	{
		public List<ThemeItem> stops = new ArrayList<ThemeItem>();
		public Dimension pointA;
		public Dimension pointB;
		public Dimension pointC;
		public Dimension pointD;
		public Matrix transform;

		void write()
		{
			boolean linear = !(this instanceof RadialEntry);
			node.setAttribute(linear ? "x1" : "cx", pointA.toString());
			node.setAttribute(linear ? "y1" : "cy", pointB.toString());
			node.setAttribute(linear ? "x2" : "fx", pointC.toString());
			node.setAttribute(linear ? "y2" : "fy", pointD.toString());
			if (transform != null)
			{
				node.setAttribute("gradientTransform", matrix(transform));
			}
			while (node.getFirstChild() != null)
			{
				node.removeChild(node.getFirstChild());
			}
			for (ThemeItem item : stops)
			{
				GradientStop stop = (GradientStop) item;
				Element e = node.getOwnerDocument().createElementNS(node.getNamespaceURI(), "stop");
				e.setAttribute("offset", String.valueOf(stop.offset == null ? 0f : stop.offset));
				if (stop.style != null && stop.style.colour != null)
				{
					e.setAttribute("stop-color", stop.style.colour.toString());
				}
				if (stop.style != null && stop.style.opacity != null)
				{
					e.setAttribute("stop-opacity", String.valueOf(Math.max(0f, Math.min(1f, stop.style.opacity))));
				}
				node.appendChild(e);
			}
		}
	}

	/** A radialGradient: pointA..pointD are cx, cy, fx, fy. */
	public static class RadialEntry extends ThemeEntry
	{
	}

	public static class GradientStop extends ThemeItem
	{
		public Float offset;
		public StopStyle style;
	}

	/** A stop's stop-color and stop-opacity. */
	public static class StopStyle implements Cloneable
	{
		private ColorValue colour;
		private Float opacity;

		public void addValue(ColorValue value)
		{
			colour = value;
		}

		public void addValue(float value)
		{
			opacity = value;
		}

		/** The stop colour. */
		public Object getValue()
		{
			return colour;
		}

		public Object clone()
		{
			StopStyle copy = new StopStyle();
			copy.colour = colour;
			copy.opacity = opacity;
			return copy;
		}
	}

	public static class ColorValue
	{
		public final int colour;

		public ColorValue(int argb)
		{
			colour = argb;
		}

		public String toString()
		{
			if (Color.alpha(colour) == 255)
			{
				return String.format("#%06x", colour & 0xFFFFFF);
			}
			return "rgba(" + Color.red(colour) + "," + Color.green(colour) + "," + Color.blue(colour) + "," + Color.alpha(colour) / 255f + ")";
		}
	}

	/** An SVG length: a number and its unit ("" for user units). */
	public static class Dimension
	{
		public final float value;
		String unit = "";

		public Dimension(float value)
		{
			this.value = value;
		}

		public String toString()
		{
			return value + unit;
		}
	}

	public static class Property
	{
		Boolean visible;
		Float opacity;
		ColorValue paint;

		public void set(boolean shown)
		{
			visible = shown;
		}

		public void set(float value)
		{
			opacity = value;
		}

		public void set(ColorValue value)
		{
			paint = value;
		}
	}
}
