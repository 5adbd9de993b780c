/**
 * A mutable integer rectangle held as four edges; the copy constructor duplicates another
 * rectangle's edges.
 */
final class Rect {

	int		left;
	int		top;
	int		right;
	int		bottom;

	Rect() 	{
	}

	Rect(int left, int top, int right, int bottom)	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	Rect(Rect r)	{
		this(r.left, r.top, r.right, r.bottom);
	}
}
