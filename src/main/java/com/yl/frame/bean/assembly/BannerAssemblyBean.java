package com.yl.frame.bean.assembly;

import java.util.List;

/**
 * A banner module of assembly.json: the style (1 normal, 2 card, 3 3D), its look in design units
 * (height, corner radius, title size) and the pages it turns through.
 */
public class BannerAssemblyBean {

    /**
     * Styles other than 2 and 3 draw the normal banner.
     */
    private int style;
    /**
     * Height, radius and textSize are design units, turned into pixels by
     * ScreenUtils.getPxWithPcSp.
     */
    private int height;
    private int radius;
    /**
     * Must be a colour that Color.parseColor accepts, such as "#FFFFFF"; the 3D page parses it
     * directly.
     */
    private String textColor;
    private int textSize;
    /**
     * Gson fills these fields from assembly.json, so the names must match the JSON keys.
     */
    private List<ItemBean> list;

    public int getStyle() {
        return style;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public List<ItemBean> getList() {
        return list;
    }

    /**
     * One banner page: its picture (an asset path), its title (empty hides it) and the page it
     * opens, handed as they are to OpenPageUtils.openDetails.
     */
    public static class ItemBean {
        private String pic;
        private String text;
        private String targetType;
        private String targetValue;
        private String targetTitle;
        private String readModel;

        public String getPic() {
            return pic;
        }

        public String getText() {
            return text;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getTargetValue() {
            return targetValue;
        }

        public String getTargetTitle() {
            return targetTitle;
        }

        public String getReadModel() {
            return readModel;
        }
    }
}
