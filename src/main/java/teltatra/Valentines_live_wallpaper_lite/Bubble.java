/*
 * Holds one heart bubble's state: its top-left position, size, rising speed, colour name and a
 * variant number. Radius and centre are derived from the size and position each time they are
 * read, with nothing cached.
 */
package teltatra.Valentines_live_wallpaper_lite;

public class Bubble {

	private int x;
	private int y;
	private String color;
	private int size;
	private float speed;
	private int variant;
	 

	public int getX() {
		return x;
	}
	
	public void setSpeed(float s){
		speed = s;
	}
	public void setX(int newX) {
		x = newX;
	}

	/**
	 * The int speed widens to the float field. The colour is stored, but nothing in the shown code
	 * reads it back.
	 */
	public void init(int size, String color, int speed, int variant ) {
		setSize(size); 
		setColor(color);
		setSpeed(speed);
		setVariant(variant);
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getY() {
		return y;
	}

	public void setY(int newY) {
		y = newY;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public float getSpeed() {
		return speed;
	}

	public void setVariant(int newVariant) {
		variant = newVariant;
	}
	
	/**
	 * Integer division truncates, so a size of 8 gives 4 and an odd size would lose its half.
	 */
	public int getRadius() {
		return getSize()/2;
	}
	
	public int getCenterX() {
		return getX() + getRadius();
	}
	
	public int getCenterY() {
		return getY() + getRadius();
	}
	
	public int getVariant() {
		return variant;
	}
}
