/*
 * Read-only layout numbers filled by Gson from the "uiConfig" object of the settings file. The
 * getters return the raw numbers, and each screen reads its own number; FragmentTopChart, for
 * example, passes uiTopChart to setupLayout.
 */
package com.zaldevel.online.model;

/**
 * Layout settings: each ui value is a list's column setting (see BLPRadioListFragment.setupLayout),
 * and 0 or less drops the Discover or Themes tab.
 */
public class UIConfigModel {
    private int isFullBg;
    private int uiTopChart;
    private int uiGenre;
    private int uiFavorite;
    private int uiThemes;
    private int uiDetailGenre;
    private int uiSearch;

    public int getIsFullBg() {
        return isFullBg;
    }

    public int getUiTopChart() {
        return uiTopChart;
    }

    public int getUiGenre() {
        return uiGenre;
    }

    public int getUiFavorite() {
        return uiFavorite;
    }

    public int getUiThemes() {
        return uiThemes;
    }

    public int getUiDetailGenre() {
        return uiDetailGenre;
    }

    public int getUiSearch() {
        return uiSearch;
    }
}
