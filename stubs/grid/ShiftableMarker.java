// Stand-in for a library internal of: a library internal ().
// Named only by unreachable library code merged into .
package grid;

public abstract class ShiftableMarker {
    public int position;
}
