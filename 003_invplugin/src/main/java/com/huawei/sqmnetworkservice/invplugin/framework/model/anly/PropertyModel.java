/*
 * Holds one property of a resource type as read from the model service, with its naming, typing,
 * size, ownership and default-value attributes. setTypeEnum and setLength normalize raw service
 * values as they are stored. Equality and hashing use the name alone, so two models with the same
 * name but different ids are equal.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

import java.util.ArrayList;
import java.util.List;

public class PropertyModel {
    public static final String TYPE_STRING = "STRING";

    public static final String TYPE_INTEGER = "INTEGER";

    public static final String TYPE_DATETIME = "datetime";

    public static final String TYPE_DECIMAL = "DECIMAL";

    /**
     * Float类型
     */
    public static final String TYPE_FLOAT = "FLOAT";

    /**
     * DOUBLE类型
     */
    public static final String TYPE_DOUBLE = "DOUBLE";

    public static final int OWNER_0 = 0;

    public static final int OWNER_1 = 1;

    public static final int KIND_1 = 1;

    public static final int KIND_2 = 2;

    private String name;

    private int id;

    private EnumDataType type;

    private Integer length;

    private Object scale;

    private int owner;

    private int kind;

    private String defaultValue;

    private boolean multivalued;

    /**
     * Starts empty, so the getter returns a list unless the setter was given null.
     */
    private List<Integer> relatedResourceIDList = new ArrayList<>();


    /**
     * set property length
     *
     * @param length property length
     */
    public void setLength(Integer length) {
        // Non-positive lengths become 255, e.g. 0 or -1 gives 255; null stays null.
        if (length != null && length <= 0) {
            this.length = 255;
        } else {
            this.length = length;
        }

    }

    /**
     * trans type
     *
     * @param typeEnum type enum
     */
    public void setTypeEnum(Integer typeEnum) {
        // Only 9 maps to INT, and only 14 or 17 map to DECIMAL; null, 6 and every other code give
        // STRING.
        if (typeEnum == null) {
            this.type = EnumDataType.STRING;
        } else if (typeEnum == 9) {
            this.type = EnumDataType.INT;
        } else if (typeEnum == 14) {
            this.type = EnumDataType.DECIMAL;
        } else if (typeEnum == 6) {
            this.type = EnumDataType.STRING;
        } else if (typeEnum == 17) {
            this.type = EnumDataType.DECIMAL;
        } else {
            this.type = EnumDataType.STRING;
        }
    }

    @Override
    public String toString() {
        // Leaves out the id, kind, default value and multivalued flag.
        return "[name : " + this.name + " type : " + this.type + " length : "
            + this.length + " scale : " + this.scale + " relatedResourceIDList : "
            + this.relatedResourceIDList + " owner : " + this.owner + "]";
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public EnumDataType getType() {
        return type;
    }

    public Integer getLength() {
        return length;
    }

    public Object getScale() {
        return scale;
    }

    public int getOwner() {
        return owner;
    }

    public int getKind() {
        return kind;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isMultivalued() {
        return multivalued;
    }

    public List<Integer> getRelatedResourceIDList() {
        return relatedResourceIDList;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof PropertyModel)) {
            return false;
        }

        PropertyModel other = (PropertyModel) o;
        // canEqual lets a subclass refuse equality with a plain PropertyModel.
        if (!other.canEqual(this)) {
            return false;
        }

        // Only the name is compared; the id and all other fields are ignored.
        Object this$name = getName();
        Object other$name = other.getName();

        if (this$name == null) {
            if (other$name != null) {
                return false;
            }
        } else if (!this$name.equals(other$name)) {
            return false;
        }

        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PropertyModel;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object nameValue = getName();
        // Matches equals by hashing the name alone: 59 plus the name's hash, or 59 + 43 = 102 for
        // a null name.
        result = result * 59 + (nameValue == null ? 43 : nameValue.hashCode());
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(EnumDataType type) {
        this.type = type;
    }

    public void setScale(Object scale) {
        this.scale = scale;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMultivalued(boolean multivalued) {
        this.multivalued = multivalued;
    }

    public void setRelatedResourceIDList(List<Integer> relatedResourceIDList) {
        // Stores the given list reference as it is.
        this.relatedResourceIDList = relatedResourceIDList;
    }
}
