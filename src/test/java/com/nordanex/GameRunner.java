package com.nordanex;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but with the port layer (javax.microedition.*) loaded in the sandbox like
 * the rest of the game, so that it draws with the sandbox's Android classes. Robolectric leaves
 * every javax.* class to the system class loader.
 */
public class GameRunner extends RobolectricTestRunner {

    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // The builder's fields are passed into an anonymous configuration so shouldAcquire can be
        // overridden. The package and class lists are copied with new ArrayList, so later changes
        // to the builder do not reach this configuration.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                new ArrayList<>(b.instrumentedPackages), new ArrayList<>(b.instrumentedClasses),
                b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Claiming javax.microedition.* here loads the port layer in the sandbox. Every
                // other name keeps Robolectric's own rule.
                return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
            }
        };
    }
}
