package tools.hadi;

import com.torvezo.mehrreservation.R;

class HTTPHelper$6 implements Runnable {

    public void run() {
        MessageBox.Show(HTTPHelper.context, R.string.after_reserve_note, new HTTPHelper$6$1(this));
    }
}
