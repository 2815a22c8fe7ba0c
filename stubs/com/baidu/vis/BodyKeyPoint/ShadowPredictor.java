// Stand-in for the native body key-point libraries behind Predictor (libanakin_lite.so and
// libbody_key_point, not served): Robolectric loads the class here. The libraries carry the model's
// licence check; there is no licence on this machine, so loading reports the refusal in modelError.
package com.baidu.vis.BodyKeyPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(Predictor.class)
public class ShadowPredictor {

    @Implementation
    protected static void __staticInitializer__() {
        Shadow.directInitialize(Predictor.class);
        Predictor.modelError = new exception.InitException("no licence for the body key-point model");
    }
}
