package start;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Runs under the restaurant build: its manifest (src/food/AndroidManifest.xml, launcher
 * FoodWelcomeActivity) and its resource file, as named in food/test_config.properties, where the
 * classic build's are in com/android/tools/test_config.properties.
 */
public class FoodBuildRunner extends RobolectricTestRunner {

    public FoodBuildRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        try (InputStream in = FoodBuildRunner.class.getResourceAsStream("/food/test_config.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
