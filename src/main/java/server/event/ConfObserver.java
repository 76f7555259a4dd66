package server.event;

/**
 * Told by Conf when the configuration file has been reloaded.
 */
public interface ConfObserver{

	public void configurationFileReloaded();
}
