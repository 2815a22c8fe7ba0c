/*
 * Hosts an AR camera screen on a GL surface. onCreate reads the arguments, sets up the GL view and
 * renderer, wires the prompt overlay's callbacks and configures the shared AR controller's model
 * paths. It then calls startAr once the camera and audio permissions are held, or requests them
 * first. startAr registers surface callbacks that build a DuMixSource and then a DuMixTarget, set
 * up the controller and resume it. startCamera feeds each preview frame to the controller, and for
 * AR types 6 and 7 also extracts corner points for the prompt. Lifecycle callbacks pause and
 * resume these parts, and release tears them down when the prompt allows it.
 */
package com.baidu.baidutranslate.arface.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.ar.ARController;
import com.baidu.ar.DuMixSource;
import com.baidu.ar.DuMixTarget;
import com.baidu.ar.bean.ARConfig;
import com.baidu.ar.recg.CornerPoint;
import com.baidu.ar.recg.CornerPointController;
import com.baidu.ar.recg.ImgRecognitionClient;
import com.baidu.ar.util.SystemInfoUtil;
import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.b.PreviewFrameCallback;
import com.baidu.baidutranslate.arface.b.PromptCallback;
import com.baidu.baidutranslate.arface.c.CameraController;
import com.baidu.baidutranslate.arface.c.CameraStartCallback;
import com.baidu.baidutranslate.arface.c.CameraSwitchCallback;
import com.baidu.baidutranslate.arface.d.ArResourcePaths;
import com.baidu.baidutranslate.arface.e.SurfaceCallback;
import com.baidu.baidutranslate.arface.e.SurfaceRenderer;
import com.baidu.baidutranslate.arface.g.ArControllerProvider;
import com.baidu.baidutranslate.arface.ui.Prompt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ARFragment extends Fragment {

    /**
     * checkPermissions needs every entry here granted, and the same array is passed to the runtime
     * request that uses code 154.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private FrameLayout container;
    private View rootView;
    private GLSurfaceView glView;
    /**
     * This comes from ArControllerProvider's shared instance, not a new object, and
     * ArOrientationListener holds it only weakly.
     */
    ARController arController;

    private SurfaceRenderer renderer;
    private CameraController cameraController;

    /**
     * The preview size is fixed. It is handed to the prompt and used to rotate frames for corner
     * extraction, whatever size the camera actually delivers.
     */
    private int previewWidth = 1280;
    private int previewHeight = 720;

    private DuMixSource mixSource;
    private DuMixTarget mixTarget;

    private Prompt prompt;
    private ImgRecognitionClient recognitionClient;
    private CornerPointController cornerPointController;

    /**
     * Starts on the front camera. onCameraSwitched updates it, and startCamera and onTargetCreated
     * read it.
     */
    private boolean frontCamera = true;

    private String arKey;
    private int arType;
    private String arFile;
    private String trackCorePath;

    private ArOrientationListener orientationListener;

    /**
     * Receives the overlay's button events. Each handler forwards to the camera controller, the AR
     * controller or the activity.
     */
    PromptCallback promptCallback = new PromptCallback() {
        @Override
        public void onStartCamera() {
            startCamera();
        }

        @Override
        public void onSwitchCamera() {
            if (arController == null) {
                return;
            }
            cameraController.switchCamera(new CameraSwitchCallback() {
                @Override
                public void onCameraSwitched(boolean isFrontCamera) {
                    // The AR controller gets the inverted flag, so it receives true when the back
                    // camera is now active. The flash control is shown only for the back camera.
                    frontCamera = isFrontCamera;
                    if (arController != null) {
                        arController.switchCamera(!isFrontCamera);
                    } else {
                        return;
                    }
                    if (prompt != null) {
                        prompt.setFlashVisibleAsync(!isFrontCamera);
                    }
                }
            });
        }

        @Override
        public void onBack() {
            getActivity().onBackPressed();
        }

        @Override
        public void onFlashChanged(boolean isChecked) {
            if (isChecked) {
                cameraController.openFlash();
            } else {
                cameraController.closeFlash();
            }
        }

        @Override
        public void onSwitchCase(String id, int type) {
            if (arController != null) {
                arController.switchCase(id, type);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container is built here rather than in onCreateView, so the same view is returned
        // each time the fragment's view is created.
        container = new FrameLayout(getActivity());

        Bundle argument = getArguments();
        if (argument != null) {
            arKey = argument.getString("ar_key");
            arType = argument.getInt("ar_type");
            arFile = argument.getString("ar_file");
            trackCorePath = argument.getString("anakin_track_core_path_2");
            // The resource file path is handed to ARConfig before the controller is configured,
            // even when it is null.
            ARConfig.setARPath(arFile);
        }

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_ar, null);
        glView = (GLSurfaceView) rootView.findViewById(R.id.bdar_view);
        // Selects an OpenGL ES 2.0 context. This must precede setRenderer.
        glView.setEGLContextClientVersion(2);

        renderer = new SurfaceRenderer(SystemInfoUtil.isScreenOrientationLandscape(getContext()));
        // With RENDERMODE_WHEN_DIRTY below, a frame is drawn only when renderFrame calls
        // requestRender, so each new texture frame triggers exactly one draw.
        renderer.setFrameListener((surfaceTexture -> renderFrame(surfaceTexture)));
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (arController != null) {
                    return arController.onTouchEvent(event);
                }
                return false;
            }
        });

        prompt = (Prompt) rootView.findViewById(R.id.bdar_prompt_view);
        if (prompt != null) {
            // On API 19 and below the overlay is drawn in a software layer.
            if (Build.VERSION.SDK_INT <= 19) {
                prompt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            prompt.setPromptCallback(promptCallback);
        }

        container.addView(rootView);

        cameraController = new CameraController();
        // The controller is shared through the provider, so release() frees it through the
        // provider rather than directly.
        arController = ArControllerProvider.getInstance(getActivity().getApplicationContext()).getARController();
        orientationListener = new ArOrientationListener(getContext(), arController);

        String skeletonModelPath = ArResourcePaths.modelDir + "skeletonModel_v1.7.3.bin";
        String detectcorePath = ArResourcePaths.modelDir + "enc_detect_AR_V0.2.5.lite.bin";
        String trackCorePath0 = ArResourcePaths.modelDir + "enc_angle_mv8_v4.lite.bin";
        String trackCorePath1 = ArResourcePaths.modelDir + "enc_sf2_v0.lite.bin";
        arController.setTrackingSmoothParams(0.03f, 1.0f);
        arController.setImbinModelPath(skeletonModelPath);
        arController.setAnakinDetectModelPath(detectcorePath);
        arController.setAnakinTrackCorePath0(trackCorePath0);
        arController.setAnakinTrackCorePath1(trackCorePath1);
        // A missing or empty third track-core path from the arguments becomes "" rather than null.
        arController.setAnakinTrackCorePath2(TextUtils.isEmpty(trackCorePath) ? "" : trackCorePath);


        // Below API 23 permissions are granted at install time, so AR starts at once. Otherwise,
        // without both permissions, the request result arrives in onRequestPermissionsResult under
        // code 154.
        if (Build.VERSION.SDK_INT < 23) {
            startAr();
        } else {
            if (checkPermissions()) {
                startAr();
            } else {
                requestPermissions(permissions, 154);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.container;
    }

    /**
     * The texture argument is ignored. Only a redraw of the GL view is requested.
     */
    private void renderFrame(SurfaceTexture texture) {
        glView.requestRender();
    }

    /**
     * The prompt menu is set up from the arguments, and the surface callbacks are registered
     * before the renderer creates its textures.
     */
    private void startAr() {
        Bundle argument = getArguments();
        if (argument != null) {
            if (prompt != null) {
                prompt.setTopicId(argument.getString("topic_id"));
                prompt.initMenu(argument.getBoolean("show_face_menu"), frontCamera);
            }
        }

        renderer.setSurfaceCallback(new SurfaceCallback() {
            @Override
            public void onSourceCreated(SurfaceTexture surfaceTexture) {
                // The source size is fixed at 1280x720. With no resource file the AR key
                // identifies the content; otherwise the file path does, and the AR type is set
                // either way.
                mixSource = new DuMixSource(surfaceTexture, 1280, 720);
                if (TextUtils.isEmpty(arFile)) {
                    mixSource.setArKey(arKey);
                    mixSource.setArType(arType);
                } else {
                    mixSource.setArType(arType);
                    mixSource.setResFilePath(arFile);
                }

                mixSource.setFilterConfigPath(ArResourcePaths.filterConfigPath);
                mixSource.setFilterResPath(ArResourcePaths.filterResPath);

                if (prompt != null) {
                    prompt.setDuMixSource(mixSource);
                }
            }

            @Override
            public void onTargetCreated(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener listener, int width, int height) {
                // 横屏适配
                if (SystemInfoUtil.isScreenOrientationLandscape(getContext())) {
                    // In landscape the width and height are swapped, so 1920x1080 becomes a
                    // 1080x1920 target, matching the reSetup call below.
                    mixTarget = new DuMixTarget(surfaceTexture, listener, height, width, true);
                } else {
                    mixTarget = new DuMixTarget(surfaceTexture, listener, width, height, true);
                }

                if (arController != null) {
                    // This dereferences mixSource, so onSourceCreated must have run first. The
                    // front-camera flag is only ever set to true here.
                    if (frontCamera) {
                        mixSource.setFrontCamera(true);
                    }
                    // setup needs the prompt's DuMix callback and is skipped without a prompt, but
                    // resume is still called.
                    if (prompt != null) {
                        arController.setup(mixSource, mixTarget, prompt.getDuMixCallback());
                    }
                    arController.resume();
                }
            }

            @Override
            public void onTargetChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (arController != null) {
                    if (SystemInfoUtil.isScreenOrientationLandscape(getContext())) {
                        arController.reSetup(surfaceTexture, height, width);
                    } else {
                        arController.reSetup(surfaceTexture, width, height);
                    }
                }
            }
        });

        // corner point recognition for AR types 6 and 7
        if (arType == 6 || arType == 7) {
            // recognitionClient stays null for all other types, and that null check is what turns
            // corner extraction on or off in the preview callback.
            cornerPointController = new CornerPointController();
            if (cornerPointController != null) {
                recognitionClient = cornerPointController.getImgRecognitionClient();
                if (prompt != null) {
                    prompt.setPreviewSize(previewWidth, previewHeight);
                    prompt.setPointViewVisible(true);
                }
            }
        }
    }

    /**
     * Runs on every onResume, after a permission grant, and from the prompt's start-camera event.
     * The renderer's surface texture becomes the camera preview target.
     */
    private void startCamera() {
        cameraController.setFrontCamera(frontCamera);
        SurfaceTexture previewTexture = renderer.getSurfaceTexture();
        cameraController.startCamera(previewTexture, new CameraStartCallback() {
            @Override
            public void onCameraStart(boolean result) {
                // The start result is only logged. A failed start does not change any state.
                Log.d("ARFragment", "onCameraStart result = " + result);
            }
        });

        // Each frame goes first to the AR controller, then, if corner recognition is on, through
        // rotation and corner extraction.
        cameraController.setPreviewFrameCallback(new PreviewFrameCallback() {
            @Override
            public void onPreviewFrame(byte[] data, int width, int height) {
                if (arController != null) {
                    arController.onCameraPreviewFrame(data, width, height);
                }

                if (recognitionClient != null) {
                    // Rotation uses the fixed 1280x720 preview size rather than the callback's
                    // width and height. The rotated image is 720 wide and 1280 tall, so extraction
                    // takes height before width.
                    data = rotateFrame(data, previewWidth, previewHeight);
                    CornerPoint[] corners =
                            ImgRecognitionClient.extractCornerPoints(data, previewHeight, previewWidth);
                    if (prompt != null) {
                        prompt.setCornerPoint(corners);
                    }
                }
            }
        });
    }

    // rotates the frame by 90 degrees clockwise
    private static byte[] rotateFrame(byte[] input, int width, int height) {
        // Row-major input of width x height becomes an image height wide. The pixel at (x, y)
        // lands at row x, column height-1-y. With width 4 and height 2, (0,0) goes to index 1 and
        // (3,1) to index 6. Only the first width*height bytes are moved, and any remaining output
        // bytes stay zero. A null input throws at the allocation, is caught and gives null.
        byte[] output = null;
        try {
            output = new byte[input.length];
            int i = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    output[x * height + height - y - 1] = input[i];
                    i++;
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * The bundle supplies ar_key, ar_type, ar_file, topic_id, show_face_menu and the third
     * track-core path read in onCreate and startAr.
     */
    public static ARFragment newInstance(Bundle argument) {
        ARFragment fragment = new ARFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (prompt != null) {
            prompt.resumeCapture();
        }
        if (arController != null) {
            arController.resume();
        }

        // The camera is restarted on every resume because onPause stops it.
        startCamera();

        // Enabling the orientation listener is wrapped so that an exception there is printed and
        // does not abort onResume.
        try {
            if (orientationListener != null) {
                orientationListener.enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (prompt != null) {
            prompt.pause();
        }
        if (arController != null) {
            arController.pause();
        }

        // The camera is stopped on every pause and reopened by startCamera in onResume.
        cameraController.stopCamera();

        try {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 154) {
            // Only the first result, CAMERA, decides the outcome. Any other result, including an
            // empty array from a cancelled request, finishes the hosting activity.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAr();
                startCamera();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    // 检查权限是否开启
    private boolean checkPermissions() {
        // Collects each permission not granted. Below API 23 the list stays empty, so the check
        // passes.
        List<String> unauthorizedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    unauthorizedPermission.add(permission);
                }
            }
        }
        return unauthorizedPermission.size() == 0;
    }

    // 释放控制器
    public final boolean release() {
        // Nothing is freed unless the prompt exists and agrees to be released. After a successful
        // call the prompt is null, so later calls return false.
        if (prompt != null && prompt.canRelease()) {
            cameraController.stopCamera();
            if (prompt != null) {
                prompt.release();
                prompt = null;
            }

            if (renderer != null) {
                renderer.release();
                renderer = null;
            }

            // The controller is released through the provider that created the shared instance.
            ArControllerProvider.getInstance(getActivity().getApplicationContext()).release();
            if (orientationListener != null) {
                orientationListener.disable();
                orientationListener = null;
            }

            if (cornerPointController != null) {
                cornerPointController.release();
            }
            return true;
        }
        return false;
    }

    /**
     * ar 方向监听
     */
    private static final class ArOrientationListener extends OrientationEventListener {
        /**
         * The reference is weak, so the listener does not by itself keep the controller alive.
         * Orientation events are dropped once it is cleared.
         */
        private WeakReference<ARController> controller;

        public ArOrientationListener(Context context, ARController controller) {
            super(context);
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (controller.get() != null) {
                controller.get().orientationChange(orientation);
            }
        }
    }
}
