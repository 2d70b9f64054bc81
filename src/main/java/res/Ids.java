package res;

import com.renlaro.hho.gene.R;

public final class Ids {
    public static final int base_push_panel = R.id.base_push_panel;
    public static final int base_push_close = R.id.base_push_close;
    public static final int base_push_content = R.id.base_push_content;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
}
