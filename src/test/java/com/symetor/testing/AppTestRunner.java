package com.symetor.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.util.inject.Injector;

/**
 * The one runner of every Robolectric test. android-all carries old org.apache.http classes that
 * would win inside the sandbox over httpclient/httpcore: the sandbox leaves org.apache.http to the
 * normal class path, where httpclient comes before android-all (pom order).
 * Until the manifest's Application class ({@code .app.APP}) is in the build, the sandbox creates a
 * {@link com.symetor.ecpmobilecore.BaseApplication} in its place.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static final Injector INJECTOR = defaultInjector()
            .bind(GlobalConfigProvider.class, (GlobalConfigProvider) AppTestRunner::globalConfig).build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    private static Config globalConfig() {
        try {
            Class.forName("com.symetor.ecpmobile.ecp.app.APP", false, AppTestRunner.class.getClassLoader());
            return new Config.Builder().build();
        } catch (ClassNotFoundException e) {
            return new Config.Builder().setApplication(com.symetor.ecpmobilecore.BaseApplication.class).build();
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
