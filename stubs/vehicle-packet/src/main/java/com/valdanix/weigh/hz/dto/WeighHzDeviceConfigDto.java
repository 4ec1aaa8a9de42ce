package com.valdanix.weigh.hz.dto;

/**
 * Stand-in for the weighing configuration's per-device calibration: slopes and intercepts sent back to the
 * Hangzhou weighing terminal in the 5A/5E answer.
 */
public class WeighHzDeviceConfigDto {

    private Float upSlope;
    private Float upIntercept;
    private Float downSlope;
    private Float downIntercept;

    public Float getUpSlope() {
        return upSlope;
    }

    public void setUpSlope(Float upSlope) {
        this.upSlope = upSlope;
    }

    public Float getUpIntercept() {
        return upIntercept;
    }

    public void setUpIntercept(Float upIntercept) {
        this.upIntercept = upIntercept;
    }

    public Float getDownSlope() {
        return downSlope;
    }

    public void setDownSlope(Float downSlope) {
        this.downSlope = downSlope;
    }

    public Float getDownIntercept() {
        return downIntercept;
    }

    public void setDownIntercept(Float downIntercept) {
        this.downIntercept = downIntercept;
    }
}
