// Stand-in for the AR engine SDK's corner point controller (DuMix CornerPointController, not served):
// holds the recognition client.
package com.baidu.ar.recg;

public class CornerPointController {

    private ImgRecognitionClient client = new ImgRecognitionClient();

    public ImgRecognitionClient getImgRecognitionClient() {
        return client;
    }

    public void release() {
        client = null;
    }
}
