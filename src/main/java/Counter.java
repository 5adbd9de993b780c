/**
 * Holds two integers, x and y, that both start at zero.
 */
final class Counter {

	int		y;
	int		x;

	Counter() 	{
		x = 0;
		y = 0;
	}
}
