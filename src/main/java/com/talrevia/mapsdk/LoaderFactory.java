package com.talrevia.mapsdk;

/**
 * build is package-private, so only classes in com.talrevia.mapsdk can implement or call it.
 */
@KeepAnnotation
public abstract class LoaderFactory {
    @FactoryMethod
    abstract DataFetcher build(ModelInput input);
}
