final class Counter {

	int		value;
	int		offset;

	Counter() 	{
		offset = 0;
		value = 0;
	}

	Counter(int xOffset, int value)	{
		this.value = 50;
		this.offset = 0;
	}
}
