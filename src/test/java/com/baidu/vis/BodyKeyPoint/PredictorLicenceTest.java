/*
 * Takes the Predictor singleton and checks that verifyLicense throws InitException while
 * initModel, predict and releaseModel each throw LicenseException. Each call is checked on its
 * own, so one throwing does not skip the next check.
 */
package com.baidu.vis.BodyKeyPoint;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key-point model's licence is refused, and every step behind it stays closed. */
@RunWith(RobolectricTestRunner.class)
public class PredictorLicenceTest {

    @Test
    public void refusedLicenceKeepsModelClosed() {
        Predictor predictor = Predictor.getInstance();
        assertThrows(exception.InitException.class, predictor::verifyLicense);
        assertThrows(exception.LicenseException.class, () -> Predictor.initModel("/model.bin"));
        assertThrows(exception.LicenseException.class, () -> predictor.predict(new byte[6], 2, 2,
                Predictor.ImageOrientation.UIImageOrientationUp));
        assertThrows(exception.LicenseException.class, predictor::releaseModel);
    }
}
