package tools.hadi;

import com.torvezo.mehrreservation.ReserveCompleteDialog;

class HTTPHelper$6$1 implements Runnable {
    final HTTPHelper$6 outer;

    HTTPHelper$6$1(HTTPHelper$6 outer) {
        this.outer = outer;
    }

    public void run() {
        ReserveCompleteDialog.fa.finish();
    }
}
