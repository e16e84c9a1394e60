/*
 * Answers three separate yes-or-no questions about a named feature: whether it is enabled, allowed
 * and supported.
 */
package de.landalin.lm.n;

public interface FeatureChecker
{

    public abstract boolean isFeatureEnabled(String s);

    public abstract boolean isFeatureAllowed(String s);

    public abstract boolean isFeatureSupported(String s);
}
