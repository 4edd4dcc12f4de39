/*
 * Shares one TypefaceBuilder, created when the class loads, across all callers.
 */
package typeface;

import typefaceimpl.TypefaceBuilder;

/** Holds the builder that makes typefaces from fonts. */
public final class TypefaceFactory {
    public static final TypefaceBuilder impl = new TypefaceBuilder();
}
