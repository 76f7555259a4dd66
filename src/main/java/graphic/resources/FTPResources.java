package graphic.resources;

import java.util.Locale;

/**
 * The base bundle, found for every locale that has no bundle of its own. It holds the English
 * texts of FTPResources_en_UK and reports en_UK, a locale the language box offers, so the window
 * is labelled at start and en_UK is what the next start reads from Memory.language.
 */
public class FTPResources extends FTPResources_en_UK
{
	public Locale getLocale() { return new Locale("en", "UK"); }
}
