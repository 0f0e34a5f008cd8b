package com.yl.vlibrary.ad.bean.moduleassembly;

/**
 * Layout settings of one home-page module, read with Gson from the assembly config: paddings in
 * design units (ScreenUtils.getPxWithPcScale) and a background colour, empty for none.
 */
public class BooShelfAssemblyBean {

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Starts as "" so a config that leaves the field out gives an empty background, not null.
     * Missing paddings read as 0.
     */
    private String background = "";

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public String getBackground() {
        return background;
    }
}
