package unnamed;

import android.app.Activity;

public class ResultCodes {
    public static final int OK = Activity.RESULT_OK;
}
