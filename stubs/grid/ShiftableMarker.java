// Stand-in for a library internal of: RecyclerView StaggeredGridLayoutManager span lookup (full-span item).
// Named only by unreachable library code merged into app.schedule.StartListParser.
package grid;

public abstract class ShiftableMarker {
    public int position;
}
