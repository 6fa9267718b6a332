/*
 * The tile sprites in the high-res layout of a 240 x 320 screen.
 */
public class HighResTileSpritesTest extends TileSpritesTest
{
	protected String[] device() { return new String[] { "--resizableDevice", "240", "320" }; }
	protected int[][] cells()
	{ return new int[][] { { 5, 2, 1, 0, 0 }, { 0, 5, 3, 2, 0 }, { 3, 5, 1, 0, 0 }, { 4, 0, 3, 2, 1 }, { 0, 6, 3, 0, 0 } }; }
}
