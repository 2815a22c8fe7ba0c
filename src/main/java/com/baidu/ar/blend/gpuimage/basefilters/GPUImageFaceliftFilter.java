/*
 * Warps an image texture for face retouching: it enlarges the eyes and pulls the face contour and
 * chin inward, driven by twelve face landmarks given in texture coordinates. Instead of moving
 * pixels one by one, it draws a 51 by 51 vertex grid over the viewport, and the vertex shader
 * moves each vertex's texture coordinate. The fragment stage then only samples at the shifted
 * spot, and the warp is interpolated across grid cells. The grid and its index list are built once
 * in the constructor, uploaded to GPU buffers in onInit, and drawn as one triangle strip in draw.
 * Intensities and landmarks reach the shader as uniforms, and the landmark upload is queued to run
 * on the GL thread inside draw.
 */
package com.baidu.ar.blend.gpuimage.basefilters;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.baidu.ar.arplay.util.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Locale;

public class GPUImageFaceliftFilter extends GPUImageFilter {

    /**
     * Per vertex, the warp runs only when the nose point lies inside 0.03 to 0.97 on both axes.
     * Eye step: within eyeRadius (30% of the scaled mouth width) of each eye, the coordinate is
     * pulled toward the eye by pow(d/r, 0.16). At d/r = 0.5 that factor is about 0.895, so
     * sampling nearer the eye magnifies it, and the result is blended by intensityEye. Face step:
     * faceStretch returns the origin-to-target vector, capped at radius and weighted by (1 -
     * dist/radius), and it is subtracted for the cheeks, chin and four chin side points. That
     * result is blended by intensityFace.
     */
    private static final String FACELIFT_VERTEX_SHADER =
            "attribute vec4 position;attribute vec4 inputTextureCoordinate;varying vec2 textureCoordinate; \n" +
                    // location should be ordered
                    // (
                    // p_face_left,
                    // p_chin,
                    // p_face_right,
                    // p_nose_center,
                    // p_eye_left,
                    // p_eye_right,
                    // p_mouth_left,
                    // p_mouth_right
                    // )
                    " uniform lowp vec2 location0;\n" +
                    " uniform lowp vec2 location1;\n" +
                    " uniform lowp vec2 location2;\n" +
                    " uniform lowp vec2 location3;\n" +
                    " uniform lowp vec2 location4;\n" +
                    " uniform lowp vec2 location5;\n" +
                    " uniform lowp vec2 location6;\n" +
                    " uniform lowp vec2 location7;\n" +
                    " uniform lowp vec2 location8;\n" +
                    " uniform lowp vec2 location9;\n" +
                    " uniform lowp vec2 location10;\n" +
                    " uniform lowp vec2 location11;\n" +
                    " \n" +
                    " uniform float intensityEye;\n" +
                    " uniform float intensityFace;\n" +
                    "\n" +
                    "#define p_face_left    location0\n" +
                    "#define p_chin         location1\n" +
                    "#define p_face_right   location2\n" +
                    "#define p_nose_center  location3\n" +
                    "#define p_eye_left     location4\n" +
                    "#define p_eye_right    location5\n" +
                    "#define p_mouth_left   location6\n" +
                    "#define p_mouth_right  location7\n" +
                    "#define p_chin_left    location8\n" +
                    "#define p_chin_right   location9\n" +
                    "#define p_chin_left_u  location10\n" +
                    "#define p_chin_right_u location11\n" +
                    " \n" +
                    "#define x_a 0.72\n" +
                    "#define y_a 1.28\n" +
                    " \n" +
                    " vec2 faceStretch(vec2 textureCoord, vec2 originPosition, vec2 targetPosition, float radius, float curve)\n" +
                    "{\n" +
                    "    vec2 direction = targetPosition - originPosition;\n" +
                    "    float lengthA = length(direction);\n" +
                    "    float lengthB = min(lengthA, radius);\n" +
                    "    direction *= lengthB / lengthA;\n" +
                    "    float infect = distance(textureCoord, originPosition)/radius;\n" +
                    "    infect = clamp(1.0-infect,0.0,1.0);\n" +
                    "    infect = pow(infect, curve);\n" +
                    "    return direction * infect;\n" +
                    "}\n" +
                    "\n" +
                    "void main() {" +
                    "    gl_Position = position;" +
                    "    textureCoordinate = inputTextureCoordinate.xy;" +

                    "    if(p_nose_center.x > 0.03 && p_nose_center.x < 0.97 && p_nose_center.y > 0.03 && p_nose_center.y < 0.97)\n" +
                    "    {\n" +
                    "        vec2 newCoord = textureCoordinate;\n" +
                    "        vec2 eyeCoord = textureCoordinate;\n" +
                    "        vec2 faceCoord = textureCoordinate;\n" +
                    "        vec2 eye_left = vec2(p_eye_left.x * x_a, p_eye_left.y * y_a);\n" +
                    "        vec2 eye_right = vec2(p_eye_right.x * x_a, p_eye_right.y * y_a);\n" +
                    "        \n" +
                    "        if (intensityEye > 0.001) {\n" +
                    "            vec2 aspect = vec2(0.5625, 1.0);\n" +
                    "            vec2 mouth_left = vec2(p_mouth_left.x * x_a, p_mouth_left.y * y_a);\n" +
                    "            vec2 mouth_right = vec2(p_mouth_right.x * x_a, p_mouth_right.y * y_a);\n" +
                    "            float eyeRadius = distance(mouth_left, mouth_right) * 0.3;\n" +
                    "            // eye1\n" +
                    "            float dis_eye1 = distance(newCoord * aspect, p_eye_left * aspect);\n" +
                    "            if (dis_eye1 <= eyeRadius)\n" +
                    "                newCoord = p_eye_left + (newCoord - p_eye_left) * pow(dis_eye1 / eyeRadius, 0.16);\n" +
                    "            \n" +
                    "            // eye2\n" +
                    "            float dis_eye2 = distance(newCoord * aspect, p_eye_right * aspect);\n" +
                    "            if (dis_eye2 < eyeRadius)\n" +
                    "                newCoord = p_eye_right + (newCoord - p_eye_right) * pow(dis_eye2 / eyeRadius, 0.16);\n" +
                    "            \n" +
                    "            eyeCoord = textureCoordinate + (newCoord - textureCoordinate) * intensityEye;\n" +
                    "            newCoord = eyeCoord;\n" +
                    "            textureCoordinate = eyeCoord;\n" +
                    "        }\n" +
                    "        \n" +
                    "        if (intensityFace > 0.001) {\n" +
                    "            //nose\n" +
                    "            vec2 nose = vec2(p_nose_center.x, p_nose_center.y);\n" +
                    "            \n" +
                    "            //chin\n" +
                    "            vec2 chin = vec2(p_chin.x, p_chin.y);\n" +
                    "            \n" +
                    "            float face_width = distance(eye_left, eye_right);\n" +
                    "            float radius = face_width * 1.0;\n" +
                    "            vec2 leftF = vec2(p_face_left.x, p_face_left.y);\n" +
                    "            vec2 targetleftF = p_nose_center + (leftF - p_nose_center) * 0.96;\n" +
                    "            vec2 leftFplus = vec2(0.0);\n" +
                    "            leftFplus = faceStretch(newCoord, leftF, targetleftF, radius, 1.0);\n" +
                    "            newCoord = newCoord - leftFplus;\n" +
                    "            \n" +
                    "            vec2 rightF = vec2(p_face_right.x, p_face_right.y);\n" +
                    "            vec2 targetrightF = p_nose_center + (rightF - p_nose_center) * 0.96;\n" +
                    "            vec2 rightFplus = vec2(0.0);\n" +
                    "            rightFplus = faceStretch(newCoord, rightF, targetrightF, radius, 1.0);\n" +
                    "            newCoord = newCoord - rightFplus;\n" +
                    "            \n" +
                    "            radius = face_width * 1.5;\n" +
                    "            vec2 targetchin = nose + (chin - nose) * 0.9;\n" +
                    "            vec2 chinplus = vec2(0.0);\n" +
                    "            chinplus = faceStretch(newCoord, chin, targetchin, radius, 1.0);\n" +
                    "            newCoord = newCoord - chinplus;\n" +
                    "            \n" +
                    "            vec2 chinCenter = p_nose_center + (p_chin - p_nose_center) * 0.7;\n" +
                    "            \n" +
                    "            radius = face_width * 1.2;\n" +
                    "            vec2 leftC = vec2(p_chin_left.x, p_chin_left.y);\n" +
                    "            vec2 targetleftC = chinCenter + (leftC - chinCenter) * 0.95;\n" +
                    "            vec2 leftCplus = vec2(0.0);\n" +
                    "            leftCplus = faceStretch(newCoord, leftC, targetleftC, radius, 1.0);\n" +
                    "            newCoord = newCoord - leftCplus;\n" +
                    "            \n" +
                    "            vec2 rightC = vec2(p_chin_right.x, p_chin_right.y);\n" +
                    "            vec2 targetrightC = chinCenter + (rightC - chinCenter) * 0.95;\n" +
                    "            vec2 rightCplus = vec2(0.0);\n" +
                    "            rightCplus = faceStretch(newCoord, rightC, targetrightC, radius, 1.0);\n" +
                    "            newCoord = newCoord - rightCplus;\n" +
                    "            \n" +
                    "            radius = face_width * 1.2;\n" +
                    "            leftC = vec2(p_chin_left_u.x, p_chin_left_u.y);\n" +
                    "            targetleftC = chinCenter + (leftC - chinCenter) * 0.9 ;\n" +
                    "            leftCplus = faceStretch(newCoord, leftC, targetleftC, radius, 1.0);\n" +
                    "            newCoord = newCoord - leftCplus;\n" +
                    "            \n" +
                    "            rightC = vec2(p_chin_right_u.x, p_chin_right_u.y);\n" +
                    "            targetrightC = chinCenter + (rightC - chinCenter) * 0.9 ;\n" +
                    "            rightCplus = faceStretch(newCoord, rightC, targetrightC, radius, 1.0);\n" +
                    "            newCoord = newCoord - rightCplus;\n" +
                    "            \n" +
                    "            faceCoord = eyeCoord + (newCoord - eyeCoord) * intensityFace;\n" +
                    "            \n" +
                    "            textureCoordinate = faceCoord;\n" +
                    "        }\n" +
                    "    }\n" +

                    "\n}";
    /**
     * Samples the input at the coordinate already warped and interpolated from the vertex stage,
     * so no warp math runs per fragment.
     */
    private static final String FACELIFT_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    " varying highp vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    " void main()\n" +
                    "{\n" +
                    "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n";


    /**
     * Uniform locations of location0 to location11, filled in onInit in index order, so
     * landmarks[i] goes to location i.
     */
    private int[] mLandmarksUniformLoc;
    private int mFaceScaleUniformLoc;
    private int mEyeScaleUniformLoc;
    /**
     * Kept in 0..1 by the setter; the shader receives 0.7 times this value.
     */
    private float mFaceScale;
    private float mEyeScale;
    /**
     * Latest array passed in; it is read when the queued upload runs in draw, not when it is set.
     */
    private PointF[] mFaceLandmarks;


    /**
     * 50 cells per axis give 51 vertices per row and column; the 0.04 and 0.02 steps in
     * fillCoordsAndVertices assume exactly 50, so changing these counts means changing those steps
     * too.
     */
    private static final int MESH_PORTION_H = 50; //网格水平等分份数
    private static final int MESH_PORTION_V = 50; //网格垂直等分份数
    private float radio = 1.0f;

    /**
     * Two floats per vertex in row-major order: (50 + 1) * (50 + 1) * 2 = 5202 floats.
     */
    private float[] meshCoords = new float[(MESH_PORTION_H + 1) * (MESH_PORTION_V + 1) * 2];
    private float[] texVertices = new float[(MESH_PORTION_H + 1) * (MESH_PORTION_V + 1) * 2];
    /**
     * 50 row bands of 51 vertex pairs give 5100 indices; the highest index, 2600, fits in a short.
     */
    private short[] vertexIndices = new short[(MESH_PORTION_H + 1) * MESH_PORTION_V * 2];
    private FloatBuffer meshVerticesBuffer;
    private FloatBuffer texVerticesBuffer;
    private ShortBuffer vertexIndicesBuffer;

    /**
     * -1 means no GL buffer exists yet; glDeleteBuffer skips negative ids.
     */
    private int verticesBufferObjectId = -1;
    private int indicesBufferObjectId = -1;

    /**
     * Vertex (i, j) is row i from the top and column j from the left. Its position x = -1 + 0.04j
     * runs from -1 to 1 and y = 1 - 0.04i runs from 1 to -1, and its texture coordinate is (0.02j,
     * 1 - 0.02i), so texture v is 1 on the top row. Example: i = 25, j = 25 gives position (0, 0)
     * and texture (0.5, 0.5).
     */
    private void fillCoordsAndVertices() {
        for (int i = 0; i <= MESH_PORTION_V; i++) {
            for (int j = 0; j <= MESH_PORTION_H; j++) {
                float x = j * 0.04f + -1.0f;
                float y = 1.0f - 0.04f * i;

                meshCoords[(i * (MESH_PORTION_H + 1) + j) * 2 + 0] = x;
                meshCoords[(i * (MESH_PORTION_H + 1) + j) * 2 + 1] = y;

                texVertices[(i * (MESH_PORTION_H + 1) + j) * 2 + 0] = j * 0.02f;
                texVertices[(i * (MESH_PORTION_H + 1) + j) * 2 + 1] = 1.0f - i * 0.02f;
            }
        }

        // Copies the arrays into buffers that onInit uploads; the arrays stay in use because their
        // lengths size the uploads and draw offsets.
        meshVerticesBuffer = GlUtil.createFloatBuffer(meshCoords);
        texVerticesBuffer = GlUtil.createFloatBuffer(texVertices);
    }

    /**
     * Builds a serpentine strip: band i emits pairs of (upper vertex, lower vertex), with even
     * bands going left to right and odd bands right to left. Band 0 ends on 50, 101, and band 1
     * starts with 101, 152, so the joining triangles each repeat a vertex and have zero area. This
     * lets all 50 bands draw in one GL_TRIANGLE_STRIP call.
     */
    private void fillVertexIndices() {
        for (int i = 0; i < MESH_PORTION_V; i++) {
            if (i % 2 == 0) {
                for (int j = 0; j <= MESH_PORTION_H; j++) {
                    vertexIndices[(i * (MESH_PORTION_H + 1) + j) * 2 + 0] = (short) ((i + 0) * (MESH_PORTION_H + 1) + j);
                    vertexIndices[(i * (MESH_PORTION_H + 1) + j) * 2 + 1] = (short) ((i + 1) * (MESH_PORTION_H + 1) + j);
                }
            } else {
                for (int j = 0; j <= MESH_PORTION_H; j++) {
                    vertexIndices[(i * (MESH_PORTION_H + 1) + j) * 2 + 0] = (short) ((i + 0) * (MESH_PORTION_H + 1) + MESH_PORTION_H - j);
                    vertexIndices[(i * (MESH_PORTION_H + 1) + j) * 2 + 1] = (short) ((i + 1) * (MESH_PORTION_H + 1) + MESH_PORTION_H - j);
                }
            }
        }

        // Two bytes per short, direct and in native byte order as GL reads client memory; the
        // position is reset to 0 so glBufferData reads from the start.
        ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(vertexIndices.length * 2);
        indexByteBuffer.order(ByteOrder.nativeOrder());
        vertexIndicesBuffer = indexByteBuffer.asShortBuffer();
        vertexIndicesBuffer.put(vertexIndices);
        vertexIndicesBuffer.position(0);
    }

    /**
     * Eye and face intensities start at 0.5 with no landmarks, so both effects stay off until
     * setFaceLandmarks supplies twelve points.
     */
    public GPUImageFaceliftFilter() {
        this(0.5f, 0.5f, null);
    }

    public GPUImageFaceliftFilter(float eyeScale, float faceScale, PointF[] landmarks) {
        super(FACELIFT_VERTEX_SHADER, FACELIFT_FRAGMENT_SHADER);
        mEyeScale = eyeScale;
        mFaceScale = faceScale;
        mFaceLandmarks = landmarks;
        // One slot per landmark uniform in the shader.
        mLandmarksUniformLoc = new int[12];
        // Mesh data is built on the CPU here, with no GL context needed; the GPU upload waits for
        // onInit.
        fillCoordsAndVertices();
        fillVertexIndices();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Needs the program linked by super.onInit(); these locations are later used by setFloat
        // and glUniform calls.
        mEyeScaleUniformLoc = GLES20.glGetUniformLocation(getProgram(), "intensityEye");
        mFaceScaleUniformLoc = GLES20.glGetUniformLocation(getProgram(), "intensityFace");
        for (int i = 0; i < 12; ++i) {
            mLandmarksUniformLoc[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }

        // One VBO holds all mesh positions followed by all texture coordinates. It is sized (5202
        // + 5202) * 4 = 41616 bytes, with positions at offset 0 and texture coordinates at 5202 *
        // 4 = 20808, which the attribute offsets in draw rely on.
        verticesBufferObjectId = glGenBuffer();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, verticesBufferObjectId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, (meshCoords.length + texVertices.length) << 2, null, GLES20.GL_STATIC_DRAW);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, meshCoords.length << 2, meshVerticesBuffer);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, meshCoords.length << 2, texVertices.length << 2, texVerticesBuffer);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Indices go into a separate element buffer of 5100 * 2 = 10200 bytes.
        indicesBufferObjectId = glGenBuffer();
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indicesBufferObjectId);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, vertexIndices.length << 1, vertexIndicesBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-applies the constructor values through the setters now that uniform locations exist;
        // this clamps them and queues the landmark upload.
        setEyeScale(mEyeScale);
        setFaceScale(mFaceScale);
        setFaceLandmarks(mFaceLandmarks);
    }

    /**
     * Returns one new buffer name from glGenBuffers.
     */
    private int glGenBuffer() {
        int[] ids = new int[1];
        GLES20.glGenBuffers(ids.length, ids, 0);
        return ids[0];
    }

    /**
     * Only delegates; the mesh spans normalized device coordinates, so it needs no rebuild when
     * the size changes.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }


    @Override
    public void draw(int preTexId, int targetFbo) {
        // Renders into targetFbo, or into the default framebuffer when it is 0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);

        GLES20.glClearColor(0, 0, 0, 0);
        // set view port
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        // use program
        GLES20.glUseProgram(getProgram());

        // run pre-draw tasks in the gl thread
        runPendingOnDrawTasks();

        // The queued uniform updates run after glUseProgram, because glUniform writes to the
        // current program. Texture unit 0 is bound here and the sampler uniform is set to 0 to
        // match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, preTexId);
        GLES20.glUniform1i(getUniformTexture(), 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, verticesBufferObjectId);
        GLES20.glEnableVertexAttribArray(getAttribPosition());
        // A stride of 8 bytes is two floats, tightly packed. Positions are read from offset 0, and
        // the texture attribute reads from 20808 bytes on, the second half of the VBO.
        GLES20.glVertexAttribPointer(getAttribPosition(), 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(getAttribTextureCoordinate());
        GLES20.glVertexAttribPointer(getAttribTextureCoordinate(), 2, GLES20.GL_FLOAT, false, 8, meshCoords.length << 2);

        // Unbinding the array buffer is fine here because each attribute pointer keeps the buffer
        // that was bound when it was set.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indicesBufferObjectId);
        // Draws all 5100 indices as one strip; the element buffer must stay bound for this call,
        // since offset 0 is read from it.
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, vertexIndices.length, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    protected void onReleased() {
        // Deletes both GL buffers before the base release; ids still at -1 are skipped.
        glDeleteBuffer(verticesBufferObjectId);
        glDeleteBuffer(indicesBufferObjectId);
        super.onReleased();
    }

    private void glDeleteBuffer(int id) {
        if (id < 0) {
            return;
        }
        GLES20.glDeleteBuffers(1, new int[]{id}, 0);
    }

    /**
     * Clamps to 0..1 and sends the value unscaled, so -0.2 becomes 0. The shader runs the eye step
     * only above 0.001.
     */
    public void setEyeScale(float eyeScale) {
        if (eyeScale < 0.0f) {
            eyeScale = 0.0f;
        } else if (eyeScale > 1.0f) {
            eyeScale = 1.0f;
        }
        mEyeScale = eyeScale;
        setFloat(mEyeScaleUniformLoc, mEyeScale);
    }

    /**
     * Clamps to 0..1 and sends 0.7 times the value: 1.5 clamps to 1.0 and the shader gets 0.7,
     * while 0.5 gives 0.35.
     */
    public void setFaceScale(float faceScale) {
        if (faceScale < 0.0f) {
            faceScale = 0.0f;
        } else if (faceScale > 1.0f) {
            faceScale = 1.0f;
        }
        mFaceScale = faceScale;
        setFloat(mFaceScaleUniformLoc, getFaceScaleInternal());
    }

    /**
     * Limits the face intensity the shader sees to at most 0.7.
     */
    private float getFaceScaleInternal() {
        return mFaceScale * 0.7f;
    }


    /**
     * Saves the array and queues an upload for the next draw. Because the task reads
     * mFaceLandmarks when it runs, every queued task uses the latest array. A null array, fewer
     * than twelve points, or NaN in the first point sets both intensities to 0, which turns off
     * both warp steps. Otherwise the points must follow the shader's order: face left, chin, face
     * right, nose, both eyes, both mouth corners, then the four chin side points.
     */
    public void setFaceLandmarks(PointF[] faceLandmarks) {
        mFaceLandmarks = faceLandmarks;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                PointF[] landmarks = mFaceLandmarks;
                if (landmarks == null || landmarks.length < 12) {
                    GLES20.glUniform1f(mEyeScaleUniformLoc, 0.0f);
                    GLES20.glUniform1f(mFaceScaleUniformLoc, 0.0f);
                    return;
                }
                if (Float.isNaN(landmarks[0].x) || Float.isNaN(landmarks[0].y)) {
                    GLES20.glUniform1f(mEyeScaleUniformLoc, 0.0f);
                    GLES20.glUniform1f(mFaceScaleUniformLoc, 0.0f);
                    return;
                }
                // Each point is uploaded as one vec2. The shader compares these points with
                // texture coordinates, so they must be in the input's 0..1 texture space.
                for (int i = 0; i < 12; ++i) {
                    GLES20.glUniform2fv(mLandmarksUniformLoc[i], 1, new float[]{landmarks[i].x, landmarks[i].y}, 0);
                }
                // also refresh the intensities
                GLES20.glUniform1f(mEyeScaleUniformLoc, mEyeScale);
                // Restores the intensities, which an earlier frame without usable landmarks may
                // have set to 0.
                GLES20.glUniform1f(mFaceScaleUniformLoc, getFaceScaleInternal());
            }
        });
    }

    /**
     * Writes every landmark to the debug log, but only when at least twelve are present.
     */
    private void logLandmarks() {
        if (mFaceLandmarks == null || mFaceLandmarks.length < 12) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (; i < mFaceLandmarks.length; ++i) {
            sb.append(String.format(Locale.CHINESE, "(%f, %f) ", mFaceLandmarks[i].x, mFaceLandmarks[i].y));
            // Adds a line break after the 4th, 8th and 12th point, giving four points per line.
            if ((i + 1) % 4 == 0) {
                sb.append("\n");
            }
        }
        Log.d("DEBUG", "logLandmarks: \n" + sb.toString());
    }
}
