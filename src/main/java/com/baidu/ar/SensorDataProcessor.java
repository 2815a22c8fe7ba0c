/*
 * Turns camera poses from three sources (SLAM, image tracking and IMU) into the view matrix of the
 * default ARPlay camera. Each update method stores a 4x4 matrix in mCurrentCameraPos and registers
 * one of three engine update callbacks, and that callback later writes the view matrix. Only the
 * callback registered last is active, so the source that updated most recently drives the camera.
 * The IMU callback keeps reference matrices so that later frames are relative to a captured pose,
 * and it rebuilds them on scene relocation. Flags set through the setters, and cleared again by
 * reset(), control waiting, mirroring and coordinate conversion.
 */
package com.baidu.ar;

import com.baidu.ar.arplay.core.ARPCamera;
import com.baidu.ar.arplay.core.ARPEngine;
import com.baidu.ar.arplay.core.ARPScene;
import com.baidu.ar.arplay.core.ARPScriptEnvironment;
import com.baidu.ar.arplay.core.message.ARPMessage;
import com.baidu.ar.arplay.representation.Matrix;
import com.baidu.ar.arplay.representation.Matrixf4x4;
import com.baidu.ar.arplay.representation.Quaternion;
import com.baidu.ar.arplay.representation.Vector3f;
import com.baidu.ar.arplay.representation.Vector4f;
import com.baidu.ar.track.TrackStateMachine;

/**
 * @Description: 用于将imu、slam、track的回调传入的数据处理后渲染到屏幕上。
 */

public class SensorDataProcessor {
	/**
	 * Created lazily by getInstance(); destroy() clears it, so the next getInstance() call builds
	 * an instance with default flags.
	 */
	private static SensorDataProcessor self;
	
	/**
	 * Latest pose from whichever source updated last. SLAM and tracking replace this object, while
	 * IMU data overwrites its values in place.
	 */
	private Matrixf4x4 mCurrentCameraPos = new Matrixf4x4();
	/**
	 * Rotation captured for IMU type 1 on the first frame or on relocation; later frames are
	 * expressed relative to it.
	 */
	private Matrixf4x4 mFirstRMat = new Matrixf4x4();
	/**
	 * Inverse of (first rotation times initial translation), used as the reference view for IMU
	 * type 1.
	 */
	private Matrixf4x4 mFirstViewMat = new Matrixf4x4();
	/**
	 * Left-multiplied onto every IMU rotation. On relocation with a type other than 1 it becomes
	 * the transpose of the current rotation, so for a pure rotation that frame maps to identity.
	 */
	private Matrixf4x4 mBaseMat = new Matrixf4x4();
	
	/**
	 * Loaded as the camera pose while SLAM data is still awaited, so the SLAM callback has a
	 * matrix to pass before real data arrives.
	 */
	private float mSlamDafaultRT[] = {
		     0.0f, 0.0f, 0.0f, 0.0f,
		     0.0f, 0.0f, 0.0f, 0.0f,
		     0.0f, 0.0f, 0.0f, 0.0f,
		     0.0f, 0.0f, 0.0f, 0.0f
	};
	
	/**
	 * Shared by the SLAM and IMU callbacks; the SLAM path sends message 7001 on it, and IMU type 1
	 * captures its reference frame on it.
	 */
	private boolean isFirstUpdate = true;
	
	/**
	 * Makes the IMU path send message 7001 only once, after the first IMU data has arrived.
	 */
	private boolean hasInitImuFirst = false;
	
	private boolean isDataReady = false;
	
	/**
	 * One-shot request, consumed by the next IMU callback that runs past its success check.
	 */
	private boolean isSceneRelocate = false;
	
	/**
	 * Type passed with the IMU data; 1 selects the first-frame-relative path, and any other value
	 * uses the base-matrix path.
	 */
	private int mInitSceneCenter = 0;
	
	/**
	 * The IMU callback returns immediately until this is set true.
	 */
	private boolean mIsImuSuccess = false;
	
	/**
	 * Cached result of isDriverdByARPVersion(), read on the first update; when true, poses go
	 * through transforWorldCoordinate.
	 */
	private boolean mIsActiveARPlayVersionCase = false;
	
	private boolean mNeedWaitSlamData = true;
	
	private boolean mNeedResetSceneSlamUpdate = false;
	
	/**
	 * While waiting for SLAM this stays true, and each SLAM update reinstalls the zero pose; it is
	 * cleared on the first SLAM frame after waiting ends.
	 */
	private boolean mInitialWaitData = true;
	
	/**
	 * When true, the next SLAM update unregisters the active callback and discards its data.
	 */
	private boolean mIsNeedForbideSlam = false;

	private boolean mIsDrivenByIMUMirror = false;
    
    public static SensorDataProcessor getInstance() {
    	if(self == null) {
    		synchronized (SensorDataProcessor.class) {
				if(self == null) {
					self = new SensorDataProcessor();
				}
			}
    	}
    	
    	return self;
    }

	/**
	 * The IMU reference is rebuilt on the next IMU callback whatever the value of immediate; only
	 * a non-immediate call also asks the current scene to relocate.
	 */
	public void setSceneRelocate(boolean immediate) {
		isSceneRelocate = true;
		if(!immediate) {
            ARPScene scene = ARPEngine.getInstance().getCurrentScene();
			if(scene != null) {
                scene.relocate();
			}
        }
	}
    
    private ARPEngine.UpdateCallback mSLAMUpdateCallback = new ARPEngine.UpdateCallback() {
		
		@Override
		public void onUpdateCallBack() {
			if(isFirstUpdate) {
				ARPMessage.getInstance().sendMessage(7001, null);
				mIsActiveARPlayVersionCase = ARPEngine.getInstance().isDriverdByARPVersion();
				isFirstUpdate = false;
			}
			// Copies the matrix before conversion, because transforWorldCoordinate writes its
			// result back into its argument and would otherwise change the stored pose.
			Matrixf4x4 cameraMat = mCurrentCameraPos;
			if(mIsActiveARPlayVersionCase) {
				cameraMat = new Matrixf4x4();
				cameraMat.setMatrixValues(mCurrentCameraPos.getMatrix());
				cameraMat = transforWorldCoordinate(cameraMat);
			}
			ARPCamera.getDefaultCamera().setViewMatrix(cameraMat.getMatrix());
		}
	};
	
	private ARPEngine.UpdateCallback mTrackUpdateCallback = new ARPEngine.UpdateCallback() {

		@Override
		public void onUpdateCallBack() {
			// In any state other than TRACKED the camera keeps whatever view it last had.
			if(TrackStateMachine.getInstance().getTrackState() == TrackStateMachine.STATE.TRACKED) {
				ARPCamera.getDefaultCamera().setViewMatrix(mCurrentCameraPos.getMatrix());
			}
		}
	};
	
	private ARPEngine.UpdateCallback mIMURUpdateCallback = new ARPEngine.UpdateCallback() {

		@Override
		public void onUpdateCallBack() {
		    if(! mIsImuSuccess) return;
			if(isDataReady && !hasInitImuFirst) {
				hasInitImuFirst = true;
				ARPMessage.getInstance().sendMessage(7001, null);
				mIsActiveARPlayVersionCase = ARPEngine.getInstance().isDriverdByARPVersion();
			}
			// Works on a copy so that mCurrentCameraPos still holds the raw IMU data.
			Matrixf4x4 tempMat = new Matrixf4x4();
			tempMat.setMatrixValues(mCurrentCameraPos.getMatrix());

            /*
             *转置IMU数据
             */
			tempMat.transpose();
			
			// Splits the camera's initial transform into a rotation and a translation
			// (column-major indices 12 to 14), then multiplies the translation by the inverse
			// rotation so the offset is expressed in the rotation's own frame.
			Matrixf4x4 translate4x4 = ARPCamera.getDefaultCamera().getInitialTransform();
			float[] translateValues = translate4x4.getMatrix().clone();
			Vector3f translate = new Vector3f(translateValues[12], translateValues[13], translateValues[14]);
			Matrixf4x4 translate4x4NonTrans = new Matrixf4x4();
			translateValues[12] = 0;
			translateValues[13] = 0;
			translateValues[14] = 0;
			translate4x4NonTrans.setMatrixValues(translateValues);
			
			Matrixf4x4 translate4x4Invert = new Matrixf4x4();
			Matrix.invertM(translate4x4Invert.getMatrix(), 0, translate4x4NonTrans.getMatrix(), 0);
			Vector4f calVec4 = new Vector4f();
			Matrix.multiplyMV3(calVec4.toArray(), translate4x4Invert.getMatrix(), translate.toArray(), 1.0f);
			translate.setXYZ(calVec4.x(), calVec4.y(), calVec4.z());

            /*
             *场景重定位时，以当前姿态重新设置基准矩阵。
             */
			if(isSceneRelocate) {
				isSceneRelocate = false;
				// Type 1 relocation: the current rotation becomes the new first rotation, and the
				// first view becomes inverse(R * T), the same form the first-frame branch builds.
				if(mInitSceneCenter == 1) {
					mFirstRMat.setMatrixValues(tempMat.getMatrix());
					Matrixf4x4 posMat = new Matrixf4x4();
					posMat.setW0(translate.x());
					posMat.setW1(translate.y());
					posMat.setW2(translate.z());
					float[] tempT = new float[16];
					Matrix.multiplyMM(tempT, tempMat.getMatrix(), posMat.getMatrix());
					float[] tempT2 = new float[16];
					Matrix.invertM(tempT2, 0, tempT, 0);
					mFirstViewMat.setMatrixValues(tempT2);
				} else {
					float[] tempT = new float[16];
					Matrix.transposeM(tempT, 0, tempMat.getMatrix(), 0);
					mBaseMat.setMatrixValues(tempT);
				}
			}

			// The base matrix is applied on both paths; the type 1 relocation branch leaves it
			// unchanged.
			float[] tempT2 = new float[16];
			Matrix.multiplyMM(tempT2, mBaseMat.getMatrix(), tempMat.getMatrix());
			tempMat.setMatrixValues(tempT2);

			Matrixf4x4 outCam = new Matrixf4x4();
			if(mInitSceneCenter == 1) {
				// First type 1 frame: stores the reference rotation and view, and outputs the
				// initial transform itself as the view.
				if(isFirstUpdate) {
					isFirstUpdate = false;
					mFirstRMat.setMatrixValues(tempMat.getMatrix());
					mFirstViewMat.loadIndentity();
					
					Matrix.translateM(mFirstViewMat.getMatrix(), 0, translate.getX(), translate.getY(), translate.getZ());
					float[] tempMatrix = new float[16];
					Matrix.multiplyMM(tempMatrix, tempMat.getMatrix(), mFirstViewMat.getMatrix());
					float[] tempInvertMat = new float[16];
					Matrix.invertM(tempInvertMat, 0, tempMatrix, 0);
					mFirstViewMat.setMatrixValues(tempInvertMat);
					outCam.setMatrixValues(translate4x4.getMatrix());
				} else {
					// Computes (R0^T * R)^T * V0. If the device has not turned since the reference
					// frame, R equals R0, the product is identity for a rotation, and the view
					// equals the first view.
					Matrixf4x4 tempR = new Matrixf4x4();
					float[] tempRT = new float[16];
					Matrix.transposeM(tempRT, 0, mFirstRMat.getMatrix(), 0);
					float[] tempUnityMat = new float[16];
					Matrix.multiplyMM(tempUnityMat, tempRT, tempMat.getMatrix());
					tempR.setMatrixValues(tempUnityMat);
					Matrix.transposeM(tempUnityMat, 0, tempR.getMatrix(), 0);
					float[] vmat = new float[16];
					Matrix.multiplyMM(vmat, tempUnityMat, mFirstViewMat.getMatrix());
					outCam.setMatrixValues(vmat);
				}
			} else {
				// Types other than 1 give view = inverse(T * R), with T built from the rotated
				// initial offset.
				Matrixf4x4 vmat = new Matrixf4x4();
				vmat.setW0(translate.x());
				vmat.setW1(translate.y());
				vmat.setW2(translate.z());
				float[] tempMatrix = new float[16];
				Matrix.multiplyMM(tempMatrix, vmat.getMatrix(), tempMat.getMatrix());
				float[] tempMatrix2 = new float[16];
				Matrix.invertM(tempMatrix2, 0, tempMatrix, 0);
				outCam.setMatrixValues(tempMatrix2);
			}

            // Inverts the view to get the camera pose, then takes the negated translation as the
            // position. It rotates the forward (0,0,1) and up (0,-1,0) directions, rebuilds the
            // matrix with lookAtLH, and finally flips X by left-multiplying with a matrix whose X0
            // is -1.
            if (mIsDrivenByIMUMirror) {

                float[] imuoutValues = new float[16];
				Matrix.invertM(imuoutValues, 0, outCam.getMatrix(), 0);
				// 将回传的数据乘以翻转矩阵
				
				Matrixf4x4 outCamMirror = new Matrixf4x4();
				outCamMirror.setMatrix(imuoutValues);
				
                outCamMirror.setW0(0f);
                outCamMirror.setW1(0f);
                outCamMirror.setW2(0f);
				outCamMirror.setW3(1f);
				Vector3f position = new Vector3f(-imuoutValues[12], -imuoutValues[13],
						-imuoutValues[14]);
				Vector4f targetDir = new Vector4f(0, 0, 1, 1);
                outCamMirror.multiplyVector4fByMatrix(targetDir);
				Vector3f target = new Vector3f(targetDir.x(), targetDir.y(),
                        targetDir.z());
                target.add(position);
				Vector4f up = new Vector4f(0, -1, 0, 1);
                outCamMirror.multiplyVector4fByMatrix(up);
				outCamMirror = Matrixf4x4
						.lookAtLH(position, target, new Vector3f(up.x(), up.y(), up.z()));

				Matrixf4x4 objectRotate = new Matrixf4x4();
				objectRotate.setX0(-1);
				Matrix.multiplyMM(outCam.getMatrix(), objectRotate.getMatrix(),
						outCamMirror.getMatrix());
			}

			Matrixf4x4 outCamera = outCam;
			// Converts coordinates only when the engine reports IMU type 0 and the version flag is
			// set.
			if(ARPEngine.getInstance().getImuType() == 0 && mIsActiveARPlayVersionCase) {
				outCamera = transforWorldCoordinate(outCamera);
			}
			ARPCamera.getDefaultCamera().setViewMatrix(outCamera.getMatrix());
		}
	};

	/**
	 * Inverts the view into a camera pose and turns its rotation by -90 degrees about X. It then
	 * remaps the position (y becomes z, z becomes -y), rebuilds T * R and inverts back into a view
	 * matrix. For example, a camera at (1,2,3) ends up at (1,3,-2). The result overwrites mat,
	 * which is also returned; null input returns null.
	 */
	private Matrixf4x4 transforWorldCoordinate(Matrixf4x4 mat) {
		if(mat == null) return null;
		Matrixf4x4 outCam = new Matrixf4x4();
		Matrixf4x4 invertCam = new Matrixf4x4();
		Matrix.invertM(outCam.getMatrix(), 0, mat.getMatrix(), 0);
		invertCam.setMatrixValues(outCam.getMatrix());
		Quaternion quaternion = new Quaternion();
		quaternion.setAxisAngle(new Vector3f(1, 0, 0), -90);
		Matrixf4x4 rmatFixed = quaternion.getMatrix4x4();
		Matrixf4x4 rotateInv = new Matrixf4x4();
		rotateInv.setMatrixValues(invertCam.getMatrix());
		// Clears the translation so the fixed rotation acts only on orientation.
		rotateInv.getMatrix()[12] = 0;
		rotateInv.getMatrix()[13] = 0;
		rotateInv.getMatrix()[14] = 0;
		rotateInv.getMatrix()[15] = 1;
		
		Matrix.multiplyMM(outCam.getMatrix(), rmatFixed.getMatrix(), rotateInv.getMatrix());

		rotateInv.setMatrixValues(outCam.getMatrix());

		Vector3f translate = new Vector3f(invertCam.getMatrix()[12], invertCam.getMatrix()[13],
				invertCam.getMatrix()[14]);
		// Swaps in place: the new y is the old z, and the new z is the negated old y.
		float z = translate.z();
		float y = -1 * translate.y();
		translate.setZ(y);
		translate.setY(z);
		Matrixf4x4 translateMat = new Matrixf4x4();
		Matrix.translateM(translateMat.getMatrix(), 0, translate.x(), translate.y(), translate.z());

		Matrixf4x4 resultCam = new Matrixf4x4();
		Matrix.multiplyMM(outCam.getMatrix(), translateMat.getMatrix(), rotateInv.getMatrix());
		resultCam.setMatrixValues(outCam.getMatrix());
		Matrix.invertM(outCam.getMatrix(), 0, resultCam.getMatrix(), 0);

		mat.setMatrixValues(outCam.getMatrix());
		return mat;
	}
	
	/**
	 * Steps run in order: the forbid check, the length check, the wait check, the one-time
	 * off-screen guide, the optional world reset, and finally storing and publishing the pose.
	 */
	public void updateSLAMRTData(float[] modelViewMat) {
		if(mIsNeedForbideSlam) {
			removeUpdateCallback();
			return;
		}
		if(modelViewMat == null || modelViewMat.length != 16) return;
		float[] outSlam = {
			     modelViewMat[0], modelViewMat[1], modelViewMat[2], modelViewMat[3],
			     modelViewMat[4], modelViewMat[5], modelViewMat[6], modelViewMat[7],
			     modelViewMat[8], modelViewMat[9], modelViewMat[10], modelViewMat[11],
			     modelViewMat[12], modelViewMat[13], modelViewMat[14], modelViewMat[15]
		};
		
		Matrixf4x4 matrixf4x4 = new Matrixf4x4();
		matrixf4x4.setMatrix(outSlam);
		
		// While waiting, real SLAM frames are dropped without being published to the script
		// environment.
		if(mNeedWaitSlamData) {
			if(mInitialWaitData) {
				matrixf4x4.setMatrixValues(mSlamDafaultRT);
				mCurrentCameraPos = matrixf4x4;
				ARPEngine.getInstance().setUpdateCallback(mSLAMUpdateCallback);
			}
			return;
		} else {
            if(mInitialWaitData) {
                ARPScene scene = ARPEngine.getInstance().getCurrentScene();
                scene.setOffScreenGuideWork(true);
                
                mInitialWaitData = false;
            }
        }
		// One-shot reset of the scene's world position before this frame's pose is used.
		if(mNeedResetSceneSlamUpdate) {
			mNeedResetSceneSlamUpdate = false;
			ARPEngine.getInstance().sceneWorldPositionToOrigin();
		}
        mCurrentCameraPos = matrixf4x4;
		ARPScriptEnvironment.getInstance().setDataPipKV("slam", mCurrentCameraPos);
		ARPEngine.getInstance().setUpdateCallback(mSLAMUpdateCallback);
	}
	
	/**
	 * Expects a row-major 3x3 rotation in indices 0 to 8 and a translation in indices 9 to 11, and
	 * packs them into a column-major 4x4 with a bottom-right value of 1. Extra elements are
	 * ignored.
	 */
	public void updateTrackingRTData(float[] modelViewMat) {
		if(modelViewMat == null || modelViewMat.length < 12) return;
		
		float[] outTrack = {
				modelViewMat[0], modelViewMat[3], modelViewMat[6], 0.0f,
			    modelViewMat[1], modelViewMat[4], modelViewMat[7], 0.0f,
			    modelViewMat[2], modelViewMat[5], modelViewMat[8], 0.0f,
			    modelViewMat[9], modelViewMat[10], modelViewMat[11], 1.0f
		};
		
		Matrixf4x4 matrixf4x4 = new Matrixf4x4();
		matrixf4x4.setMatrix(outTrack);

		Vector4f x = new Vector4f(modelViewMat[0], modelViewMat[1], modelViewMat[2],
                modelViewMat[9]);
		Vector4f y = new Vector4f(modelViewMat[3], modelViewMat[4], modelViewMat[5],
                modelViewMat[10]);
		Vector4f z = new Vector4f(modelViewMat[6], modelViewMat[7], modelViewMat[8],
                modelViewMat[11]);
		Vector4f w = new Vector4f(0, 0, 0, 1);
		
		Vector4f unityVector4f = new Vector4f(1, 1, 1, 1);
		Vector4f wm = new Vector4f(Math.abs(x.dotProduct(unityVector4f)), Math.abs(y.dotProduct(unityVector4f)), 
				Math.abs(z.dotProduct(unityVector4f)), Math.abs(w.dotProduct(unityVector4f)));
		if(wm.dotProduct(unityVector4f) > 0.001f) {
			mCurrentCameraPos = matrixf4x4;
			ARPScriptEnvironment.getInstance().setDataPipKV("track", mCurrentCameraPos);
			ARPScene scene = ARPEngine.getInstance().getCurrentScene();
			scene.setOffScreenGuideWork(true);
		}
		// The tracking callback is registered on every call that passes the length check.
		ARPEngine.getInstance().setUpdateCallback(mTrackUpdateCallback);
	}
	
	public void updateIMURData(float[] modelViewMat, int type) {
		if(modelViewMat == null || modelViewMat.length != 16) return;
		
		float[] outImu = {
			     modelViewMat[0], modelViewMat[1], modelViewMat[2], modelViewMat[3],
			     modelViewMat[4], modelViewMat[5], modelViewMat[6], modelViewMat[7],
			     modelViewMat[8], modelViewMat[9], modelViewMat[10], modelViewMat[11],
			     modelViewMat[12], modelViewMat[13], modelViewMat[14], modelViewMat[15]
		};
		
		// Writes into the existing pose object, which may be the object last stored by SLAM or
		// tracking.
		mCurrentCameraPos.setMatrixValues(outImu);
		
		ARPScriptEnvironment.getInstance().setDataPipKV("imu", mCurrentCameraPos);
		isDataReady = true;
		// The type is stored on every frame, so it can switch the IMU callback's path from one
		// frame to the next.
		mInitSceneCenter = type;
		ARPScene scene = ARPEngine.getInstance().getCurrentScene();
		if(scene != null) {
			scene.setOffScreenGuideWork(true);
		}
		ARPEngine.getInstance().setUpdateCallback(mIMURUpdateCallback);
	}
	
	public void setIsImuSuccess(boolean isSuccess) {
		this.mIsImuSuccess = isSuccess;
	}
	
	/**
	 * Clears whichever callback is registered, so the camera view stops being updated by this
	 * class.
	 */
	public void removeUpdateCallback() {
		ARPEngine.getInstance().setUpdateCallback(null);
	}
	
	/**
	 * Unregisters the callback and drops the singleton, so all state, including the matrices,
	 * starts fresh on the next getInstance() call.
	 */
	public static void destroy() {
		ARPEngine.getInstance().setUpdateCallback(null);
		self = null;
	}
	
	public void setNeedWaitSlamData(boolean needWait) {
		mNeedWaitSlamData = needWait;
	}
	
	public void setNeedResetSceneSlamUpdate(boolean needReset) {
		mNeedResetSceneSlamUpdate = needReset;
	}
	
	public void setIsNeedForbideSlam(boolean isForbide) {
		mIsNeedForbideSlam = isForbide;
	}

	public void setIsDrivenByIMUMirror(boolean isIMUMirror) {
		mIsDrivenByIMUMirror = isIMUMirror;
	}
	
	/**
	 * Restores every flag to its initial value but keeps the pose, first and base matrices. A
	 * later first update or relocation rebuilds the references.
	 */
	public void reset() {
		isFirstUpdate = true;
		hasInitImuFirst = false;
		isDataReady = false;
		isSceneRelocate = false;
		mInitSceneCenter = 0;
		mIsImuSuccess = false;
		mIsActiveARPlayVersionCase = false;
		mNeedWaitSlamData = true;
		mNeedResetSceneSlamUpdate = false;
		mInitialWaitData = true;
		mIsNeedForbideSlam = false;
		mIsDrivenByIMUMirror = false;
	}
}
