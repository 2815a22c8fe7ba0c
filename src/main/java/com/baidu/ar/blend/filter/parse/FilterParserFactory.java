package com.baidu.ar.blend.filter.parse;

import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.filter.configdata.FilterData.PassSubType;
import com.baidu.ar.blend.filter.configdata.FilterData.PassType;

/**
 * Picks a parser from a pass's type and subtype.
 */
public class FilterParserFactory {
    /**
     * Returns null for null data or for any type and subtype pair not listed here. A new parser
     * instance is created on every call.
     */
    public static IFilterParser createFilterParser(FilterData filterData) {
        if (filterData == null) {
            return null;
        }
        IFilterParser return_data = null;
        PassType pass_type = filterData.getPassType();
        PassSubType pass_sub_type = filterData.getPassSubType();
        // The pass type must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (pass_type) {
            case MASK_BLEND:
                // The subtype must not be null in any branch that switches on it, for the same
                // reason.
                switch (pass_sub_type) {
                    case LOOK_UP:
                        return_data = new BARLookupFilterParser();
                        break;
                    case MULTI_PICTURE_BLEND:
                        return_data = new BARMultiPicsFilterParser();
                        break;
                    case CURVE_LEFT:
                        return_data = new BARCurveLeftFilterParser();
                        break;
                    case CURVE_RIGHT:
                        return_data = new BARCurveRightFilterParser();
                        break;
                    case CURVE_PS:
                        return_data = new BARCurvePSFilterParser();
                        break;
                    default:
                        break;
                }
                break;
            case COLOR_ADJUST:
                switch (pass_sub_type) {
                    case HSB:
                        return_data = new BARHSBFilterParser();
                        break;
                    case BRIGHTNESS:
                        return_data = new BARBrightnessFilterParser();
                        break;
                    case CONTRAST:
                        return_data = new BARContrastFilterParser();
                        break;
                    case EXPOSURE:
                        return_data = new BARExposureFilterParser();
                        break;
                    case SATURATION:
                        return_data = new BARSaturationFilterParser();
                        break;
                    case SATURATION_PS:
                        return_data = new BARSaturationPSFilterParser();
                        break;
                    case GRAY_SCALE:
                        return_data = new BARGrayScaleFilterParser();
                        break;
                    default:
                        break;
                }
                break;
            case STYLIZE:
                switch (pass_sub_type) {
                    case GAUSSIAN_BLUR:
                        return_data = new BARGaussianBlurFilterParser();
                        break;
                    default:
                        break;
                }
                break;
            // BEAUTY and CUSTOM return the same parser whatever the subtype is.
            case BEAUTY:
                return_data = new BARBeautyFilterParser();
                break;
            case BEAUTY_BODY:
                switch (pass_sub_type) {
                    case STRETCH:
                        return_data = new BARStretchFilterParser();
                        break;
                    default:
                        break;
                }
                break;
            case CUSTOM:
                return_data = new BARCustomFilterParser();
                break;
            default:
                break;
        }
        return return_data;
    }
}
