/*
 * Collects string resource ids from the generated R class as public int constants, so other code
 * can refer to them through these names.
 */
package com.galvimex.andtvanouvelles.core;

import com.galvimex.andtvanouvelles.R;

public final class ResourceIds {
    public static final int privateSettingRes = R.string.private_setting;
    public static final int companyTextRes = R.string.company_text;
    public static final int cnilRes = R.string.cnil;
    public static final int pathInitFile = R.string.path_init_file;
    public static final int localInitFile = R.string.local_init_file;
    public static final int homeFilterLabel = R.string.home_filter_label;
}
