package res;

import com.renlaro.hho.gene.R;

public final class Layouts {
    public static final int dialog_base_push = R.layout.dialog_base_push;
}
