package com.galvimex.utils.section;

/**
 * A list adapter whose rows include section rows, which FooterSectionSimpleListView pins.
 */
public interface SectionAdapter {

    int getSectionCount();

    boolean isSection(int position);
}
