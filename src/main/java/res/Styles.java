package res;

import com.renlaro.hho.gene.R;

public final class Styles {
    public static final int Theme_Design_Light_BottomSheetDialog = R.style.Theme_Design_Light_BottomSheetDialog;
}
