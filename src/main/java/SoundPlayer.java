/*
 * Plays one Player at a time at the set volume.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/* Class implementation */
public class SoundPlayer
{
	/* Class members */
	Player playing;
	int volume = 100;
	
	/* Methods */
	public void setVolume(int volume)
	{
		this.volume = volume;
		if(playing == null) return;
		VolumeControl control = (VolumeControl)playing.getControl("VolumeControl");
		if(control != null) control.setLevel(volume);
	}
	/* Closes the one playing, then starts p with the loop count (-1 endless); null only stops. */
	public void play(Player p, int loops)
	{
		if(playing != null) playing.close();
		playing = p;
		if(p == null) return;
		try
		{
			p.realize();
			p.setLoopCount(loops);
			setVolume(volume);
			p.start();
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
}
