// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which is phone firmware
// and not served as a package: a FullCanvas is a Canvas that fills the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
