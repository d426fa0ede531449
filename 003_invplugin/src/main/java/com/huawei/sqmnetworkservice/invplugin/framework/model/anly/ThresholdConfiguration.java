/*
 * Groups an interface speed and a transmission distance with the high and low rx thresholds for
 * that pair. equals and hashCode use only the speed and the distance and ignore both thresholds.
 * Two configurations that differ only in their thresholds are therefore equal, and one replaces
 * the other as a map key or set member.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

public class ThresholdConfiguration {
    /**
     * The fields are package-private, so classes in this package can read and set them without the
     * accessors.
     */
    long ifSpeed;
    int transmissionDistance;
    float rxHighThreshold;
    float rxLowThreshold;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit speed into 32 bits by XOR of its two halves; e.g. speed 1000 and
        // distance 10 give 31 * (31 + 1000) + 10 = 31971.
        result = prime * result + (int) (ifSpeed ^ (ifSpeed >>> 32));
        result = prime * result + transmissionDistance;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass means a subclass instance is never equal to a plain
        // ThresholdConfiguration.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ThresholdConfiguration other = (ThresholdConfiguration) obj;
        if (ifSpeed != other.ifSpeed) {
            return false;
        }
        if (transmissionDistance != other.transmissionDistance) {
            return false;
        }
        return true;
    }

    public long getIfSpeed() {
        return ifSpeed;
    }

    public int getTransmissionDistance() {
        return transmissionDistance;
    }

    public float getRxHighThreshold() {
        return rxHighThreshold;
    }

    public float getRxLowThreshold() {
        return rxLowThreshold;
    }

    public void setIfSpeed(long ifSpeed) {
        this.ifSpeed = ifSpeed;
    }

    public void setTransmissionDistance(int transmissionDistance) {
        this.transmissionDistance = transmissionDistance;
    }

    public void setRxHighThreshold(float rxHighThreshold) {
        this.rxHighThreshold = rxHighThreshold;
    }

    public void setRxLowThreshold(float rxLowThreshold) {
        this.rxLowThreshold = rxLowThreshold;
    }

    @Override
    public String toString() {
        return "ThresholdConfiguration(ifSpeed=" + this.getIfSpeed() + ", transmissionDistance=" + this.getTransmissionDistance() +
                ", rxHighThreshold=" + this.getRxHighThreshold() + ", rxLowThreshold=" + this.getRxLowThreshold() + ")";
    }
}
