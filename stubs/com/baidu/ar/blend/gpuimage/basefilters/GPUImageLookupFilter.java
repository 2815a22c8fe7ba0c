// Stand-in for the AR engine's colour look-up filter (com.baidu.ar.blend.gpuimage.basefilters.GPUImageLookupFilter,
// part of the maker's AR SDK, not served): the second texture is a look-up image of dimension^3 colours laid out
// as a square grid of blue slices; the result is mixed with the input by the intensity.
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    private static final String LOOKUP_FRAGMENT_SHADER = "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "uniform float dimension;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float grid = floor(sqrt(dimension) + 0.5);\n"
            + "    float blue = color.b * (dimension - 1.0);\n"
            + "    vec2 quad1;\n"
            + "    quad1.y = floor(floor(blue) / grid);\n"
            + "    quad1.x = floor(blue) - quad1.y * grid;\n"
            + "    vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blue) / grid);\n"
            + "    quad2.x = ceil(blue) - quad2.y * grid;\n"
            + "    float cell = 1.0 / grid;\n"
            + "    float px = 1.0 / (grid * dimension);\n"
            + "    vec2 pos1 = quad1 * cell + 0.5 * px + (cell - px) * color.rg;\n"
            + "    vec2 pos2 = quad2 * cell + 0.5 * px + (cell - px) * color.rg;\n"
            + "    vec4 looked = mix(texture2D(inputImageTexture2, pos1), texture2D(inputImageTexture2, pos2), fract(blue));\n"
            + "    gl_FragColor = mix(color, vec4(looked.rgb, color.a), intensity);\n"
            + "}";

    private int intensityLocation;
    private int dimensionLocation;
    private float intensity = 1.0f;
    private float dimension = 64.0f;

    public GPUImageLookupFilter() {
        super(LOOKUP_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        dimensionLocation = GLES20.glGetUniformLocation(getProgram(), "dimension");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setDimension(dimension);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setDimension(float dimension) {
        this.dimension = dimension;
        setFloat(dimensionLocation, dimension);
    }
}
