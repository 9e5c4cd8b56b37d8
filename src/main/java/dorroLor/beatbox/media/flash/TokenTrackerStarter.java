/*
 * Creates a StarterAccessTokenTracker and stores it in MainUiHelper.accessTokenTracker, so later
 * token changes update MainUiHelper.
 */
package dorroLor.beatbox.media.flash;

final class TokenTrackerStarter
  implements Runnable
{
  public void run()
  {
    try
    {
      MainUiHelper.accessTokenTracker = new StarterAccessTokenTracker(this);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
