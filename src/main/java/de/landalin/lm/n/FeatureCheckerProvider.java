/*
 * Singleton that gets the FeatureChecker from ServiceLocator on first request and caches it.
 * Synchronization keeps concurrent first calls to one lookup, and a null result is retried on the
 * next call.
 */
package de.landalin.lm.n;

import de.landalin.lm.spi.util.ServiceLocator;

public final class FeatureCheckerProvider
{

    public FeatureCheckerProvider()
    {
    }

    public static FeatureCheckerProvider getInstance()
    {
        return instance;
    }

    public final synchronized FeatureChecker getFeatureChecker()
    {
        if(featureChecker == null)
            featureChecker = (FeatureChecker)ServiceLocator.getInstance().getService(de.landalin.lm.n.FeatureChecker.class);
        return featureChecker;
    }

    private static FeatureCheckerProvider instance = new FeatureCheckerProvider();
    private FeatureChecker featureChecker;

}
