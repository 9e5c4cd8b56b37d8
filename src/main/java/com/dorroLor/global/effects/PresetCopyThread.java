/*
 * Background start-up work for the equalizer. It marks the UI visible, sets permissions and calls
 * mediaTime according to two allow flags. On first start it copies every asset under xml into the
 * app's shared_prefs folder and records each file's base name as a preset. Finally it loads all
 * preset values into the static presetValues array.
 */
package com.dorroLor.global.effects;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PresetCopyThread extends Thread{
	
	final DelayedInitThread initThread;
	
	PresetCopyThread(DelayedInitThread initThread)
	{
		this.initThread=initThread;
	}
	
	@Override
	public void run()
	{
		BoomServiceX.isUiActivity_Visible=true;
		
		BoomServiceX.configureAppPermissions(BoomServiceX.globalContext);
				
		// mediaTime is called twice, once per flag; each call passes 1, 1 or 0, 0 as its fourth
		// and fifth arguments, depending on its flag.
		if ((BoomServiceX.mObsPreferences != null)
				&& (BoomServiceX.mObsPreferences.getBoolean("allow_dsp", false)))
		{
			BoomServiceX.mediaTime(1, 00, 0, 1, 1, 0);
			
		}
		else
		{

			BoomServiceX.mediaTime(1, 00, 0, 0, 0, 0);
		}
		if ((BoomServiceX.mObsPreferences != null)
				&& (BoomServiceX.mObsPreferences.getBoolean("allow_graphic_eq", false)))
		{
			BoomServiceX.mediaTime(1, 00, 0, 1, 1, 0);
			
			
		}
		else
		{
			BoomServiceX.mediaTime(1, 00, 0, 0, 0, 0);


		}
		
		
		

		// EQ_Presets is opened before the first-start check, so presetValues is rebuilt on every
		// run.
		GraphicEQ_Options.presetPrefs = this.initThread.equalizer
				.getSharedPreferences("EQ_Presets", Context.MODE_PRIVATE);

		try
		{
			// save xml files from Assets to share pref directory
			if (GraphicEQ_Options.prefs.getBoolean("first_start", true))
			{
				// list returns bare names such as rock.xml, which are joined to xml/ to read and
				// to shared_prefs/ to write.
				String[] listFiles = this.initThread.equalizer.activityContext.getAssets().list(
						"xml");

				int i = 0;
				// Runs once per asset; an empty folder copies nothing but still clears
				// first_start.
				while (i <= listFiles.length - 1)
				{

					BoomServiceX.BoomLogger.logError("eq loop", " " + i,
							false, true);
					File file = new File(this.initThread.equalizer.activityContext.getApplicationInfo().dataDir
							+ "/shared_prefs");

					File out_file = new File(this.initThread.equalizer.activityContext.getApplicationInfo().dataDir
							+ "/shared_prefs/" + listFiles[i]);

					// mkdir creates only one level, so the app's data directory must already
					// exist.
					if (!file.exists())
					{
						file.mkdir();

					}

					// Existing files are kept, so a preset already in shared_prefs under the same
					// name is not overwritten.
					if (!out_file.exists())
					{

						out_file.createNewFile();

						// The preset key and value are the file name without its extension:
						// rock.xml gives "rock" for both, and an existing key is left alone.
						InputStream in = this.initThread.equalizer.activityContext.getAssets().open(
								"xml/" + listFiles[i]);

						// let xml hold preset name.
						if (!GraphicEQ_Options.presetPrefs
								.contains(listFiles[i].replaceAll(".xml", "")))
							GraphicEQ_Options.presetPrefs
									.edit()
									.putString(
											listFiles[i]
													.replaceAll(".xml", ""),
											listFiles[i].replaceAll(".xml", ""))
									.commit();
						OutputStream out = new FileOutputStream(out_file);

						byte[] buf = new byte[1024];
						int len;
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						while ((len = in.read(buf)) > 0)
							out.write(buf, 0, len);
						in.close();
						out.close();

					}
					i++;
				}

				// Cleared only after every file is handled; an IOException skips this line, so the
				// copy is tried again on the next run.
				GraphicEQ_Options.prefs.edit().putBoolean("first_start", false)
						.commit();
			}
			// Only the values are taken, in whatever order getAll's map returns them.
			GraphicEQ_Options.presetValues = GraphicEQ_Options.presetPrefs.getAll()
					.values().toArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
}
