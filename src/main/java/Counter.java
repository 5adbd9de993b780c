final class Counter {

	int		y;
	int		x;

	Counter() 	{
		x = 0;
		y = 0;
	}

	Counter(int xOffset, int value)	{
		this.y = value;
		this.x = xOffset;
	}
}
