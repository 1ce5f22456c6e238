// Stand-in for a library internal of: AppCompat AutoNightModeManager receiver.
// Named only by unreachable library code merged into app.startlist.ui.UsbDetachReceiver.
package g;

public abstract class z_2 {
    public abstract void g();
}
