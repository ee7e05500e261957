package com.bellanix.rayoptics;

import android.util.Log;

import com.bellanix.rayoptics.RayOpticsMainActivity.Tool;
import com.bellanix.rayoptics.model.element;
import com.bellanix.rayoptics.model.lens;
import com.bellanix.rayoptics.model.mirror;
import com.bellanix.rayoptics.model.point;
import com.bellanix.rayoptics.model.position;
import com.bellanix.rayoptics.model.slab;

import java.util.Vector;

import junit.framework.Assert;

/**
 * 
 * This class holds a list of {@link element}s for one session and
 * provides tools for physically ray traces for ray optics.
 * It holds lenses and knows there position to generate the vertices
 * for drawing beams.
 * 
 *
 */
public class OpticsEngine {
	/**
	 * Shared across instances and reset on every computeImage that has a beam.
	 */
	public static String status = "";
	static boolean ready = false;
	
	/**
	 * Contains the Lens objects along with their poles,
	 * foci and other, properties.
	 */
	Vector<element>elements = new Vector<element>();
	
	/**
	 * Maintains the propagating Rays traced out
	 * to render on screen.
	 */
	Vector<point> topRay, bottomRay;
	
	/**
	 * The vertices for rendering
	 */
	point []topPoints = null,bottomPoints = null;
	
	/**
	 * used to indicate whether any changes were made or not.
	 */
	boolean modified = false;
	
	/**
	 * used to keep a track of the object always.
	 */
	int objectIndex=-1;
	
	/**
	 * indicates the currently selected element.
	 */
	element selected = null;
	
	/**
	 * 
	 * Interpolate the values using simple linear relation
	 * @param bottom
	 * @param top
	 * @param intermediateX
	 * @return
	 */
	static point interpolate(point bottom, point top, double intermediateX)
	{
		point ans = new point(0d, 0d);
		ans.x = intermediateX;
		// Straight-line interpolation through bottom and top, evaluated at intermediateX. For
		// example, (0,0) and (10,20) at x=5 give y=10. If both points share the same x, the double
		// division yields an infinite or NaN y.
		ans.y = bottom.y + (top.y - bottom.y) * (intermediateX - bottom.x) /(top.x - bottom.x);
		return ans;
	}
	
	/**
	 * 
	 * @param type of the element
	 * @param initialPosition of the user touch
	 * @param maxValue of the stride can be taken
	 * @param minValue of the stride to be taken
	 * @return initial position of the newly added element
	 */
	public double computePosition(Tool type,double initialPosition, double maxValue, double minValue)
	{
		double ans = initialPosition + minValue; 
				
		mirror mirror = getMirror();
		if(type == Tool.OBJECT)
		{
			// special condition required for the case when
			// object size should ensure that it does not cross
			// the mirror
			element lastElement = null;
			if(!elements.isEmpty())
				lastElement = elements.lastElement();
			// With no elements there is nothing to place the object after, so return a position at
			// the right edge minus one stride.
			if(lastElement == null)
			{
				// just return something that it would not be able to draw
				// anything
				return maxValue - minValue;
			}
			// If the last element plus one stride does not fit, fall through to the general
			// nudging from initialPosition + minValue.
			if(lastElement.getX() + minValue < maxValue)
			{
				if(lastElement.getType() != Tool.OBJECT)
				{
					return lastElement.getX() + minValue;
				}
				else
				{
					// left it as is
					return lastElement.getX();
				}
			}
			
		}
		else if (type == Tool.LENS)
		{
			if(mirror != null)
			{
				// A lens starts one stride to the right of the mirror when a mirror exists.
				ans = mirror.getX() + minValue;
			}
		}
		if(!elements.isEmpty())
			for(int i=0;i<elements.size();i++)
			{
				element element = elements.elementAt(i);
				double elementX = element.getX();
				// Single pass: any element closer than one stride pushes the position just past
				// it. Only later elements in list order are checked against the pushed value.
				if(Math.abs(ans-elementX) < minValue)
				{
					ans = elementX + minValue;
				}
			}
		// When the nudged position overshoots maxValue, retry from initialPosition with half the
		// stride. For example, 16, then 8, 4, 2. Recursion ends once minValue is 2 or less, so the
		// result may still exceed maxValue.
		if(ans > maxValue && minValue > 2)
		{
			//the minimum stride size is 2
			ans = computePosition(type, initialPosition, maxValue, minValue/2);
		}
		return ans;
	}
	
	/**
	 * 
	 * @param element
	 * @return the index to the elementsList
	 * It inserts it in its proper location according to
	 * its x-pos shared in screen coordinates
	 */
	public int addElement(element element)
	{
		modified = true;
		int index;
		double x = element.getX();
		// Sorted insertion by x. The strict < places an element after existing ones with equal x.
		// The returned index is stored as objectIndex by addObject.
		for( index = 0;index < elements.size();index++)
		{
			element elem = elements.elementAt(index);
			if(x < elem.getX())
			{
				elements.add(index, element);
				return index;
			}
		}
		elements.add(element);
		index = elements.size()-1;
		return index;
	}
	
	/**
	 * 
	 * @param pointX position of the point in screen coordinates
	 * @param pointY position of the point in screen coordinates
	 * @param zone of selection
	 * @return the {@link element} which contains the point (x,y).
	 * @see element
	 * @see selected
	 */
	public element selectElement(int pointX, int pointY,double zone)
	{
		// Cleared first so that a miss leaves nothing selected. The first match in list order
		// wins.
		selected = null;
		for(int i=0;i<elements.size();i++)
		{
			element element = elements.elementAt(i);
			if(element.isInSelectionZone(pointX, pointY,zone))
			{
				selected = element;
				return selected;
			}
		}
		return null;
	}
	
	
	/**
	 * The main ray drawing engine which traces rays from
	 * the object location through the elements to the image.
	 */
	public position traceRays(point pole)
	{
		int i;
		// Sorting must come first: objectIndex and every neighbour lookup below assume the list is
		// in x order.
		sortElements();
		
		topRay = new Vector<point>();
		bottomRay = new Vector<point>();
		
				
		com.bellanix.rayoptics.model.Object object = getObject();
		position start = new position(object.getTop(), object.getBot());
		topRay.add(start.top);
		bottomRay.add(start.bot);
		// With the object leftmost, nothing lies to its left to trace through, and null is
		// returned.
		if(objectIndex != 0)
		{
			
			// In preview both rays aim at the pole of the element left of the object. Otherwise
			// the top ray heads toward pole and the bottom ray stays parallel to the axis.
			if(RayOpticsMainActivity.previewing)
			{
				topRay.add(elements.elementAt(objectIndex -1).getPole());
				bottomRay.add(elements.elementAt(objectIndex -1).getPole());
			}
			else
			{
				topRay.add(interpolate(start.top, pole, 
					elements.elementAt(objectIndex-1).getPole().x));
				bottomRay.add(new point(elements.elementAt(objectIndex -1).getPole().x, start.bot.y));
			}
			
			// we need to trace rays from the object to the left till we reach the
			// mirror. 
			int mirrorIndex = -1;
			// Walk leftward from the object, imaging through each element with the leftward flag,
			// and stop at the first mirror.
			for(i=objectIndex-1;i>=0;i--)
			{
				element element = elements.elementAt(i);
				Tool type = element.getType();
				assert(type == Tool.LENS || type == Tool.MIRROR || type == Tool.SLAB);
				start = element.getImage(start,true);
				switch(type)
				{
				case MIRROR:
					// After reflection the ray travels right. The segment ends at the next element
					// right of the mirror, skipping the object when it sits directly beside the
					// mirror (i+2).
					if(i+1!=objectIndex)
					{
						element element1 = elements.elementAt(i+1);
						topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
						bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
					}
					else {
							if(objectIndex != elements.size()-1)
							{
								assert(i+2< elements.size());
								element element1 = elements.elementAt(i+2);
								topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
								bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
							}
							else
							{
								topRay.add(start.top);
								bottomRay.add(start.bot);
							}
					}
					mirrorIndex = i;
					break;
				case LENS:
					// Leftward segments end at the next element to the left, or at the image
					// itself when this is the leftmost element.
					if(i-1 >= 0)
					{
						element element1 = elements.elementAt(i-1);
						topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
						bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
					}
					else
					{
						topRay.add(start.top);
						bottomRay.add(start.bot);
					}
					break;
				case SLAB:
					if(i-1 >= 0)
					{
						element element1 = elements.elementAt(i-1);
						topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
						bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
					}
					else
					{
						topRay.add(start.top);
						bottomRay.add(start.bot);
					}
				default:
					break;
				}
				if(type == Tool.MIRROR )
				{
					break;
				}
			}
			//now trace from the point between the mirror to the extreme right of the
			// screen
			if(mirrorIndex != -1)
				for(i=mirrorIndex+1;i < elements.size(); i++)
				{
					element element = elements.elementAt(i);
					Tool type = element.getType();
					// the object and the mirror are skipped
					if(type != Tool.OBJECT && type != Tool.MIRROR)
					{
						if(!(type == Tool.LENS || type == Tool.MIRROR || type == Tool.SLAB))
							Assert.assertTrue(false);
						start = element.getImage(start,false);
						switch(type)
						{
						case MIRROR:
							Assert.assertTrue(false);
							break;
						case NONE:
							assert(false);
							break;
						case LENS:
							if(i+1< elements.size())
							{
								// The object is not an optical surface, so a segment that would
								// end on it runs on to the element after it.
								if(i+1!=objectIndex)
								{
									element element1 = elements.elementAt(i+1);
									topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
									bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
								}
								else {
										if(objectIndex != elements.size()-1)
										{
											element element1 = elements.elementAt(i+2);
											topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
											bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
										}
										else
										{
											topRay.add(start.top);
											bottomRay.add(start.bot);
										}
								}
							}
							else
							{
								topRay.add(start.top);
								bottomRay.add(start.bot);
							}
							break;
						case SLAB:
							if(i+1< elements.size())
							{
								if(i+1!=objectIndex)
								{
									element element1 = elements.elementAt(i+1);
									topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
									bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
								}
								else {
										if(objectIndex != elements.size()-1)
										{
											element element1 = elements.elementAt(i+2);
											topRay.add(interpolate(topRay.lastElement(), start.top, element1.getX()));
											bottomRay.add(interpolate(bottomRay.lastElement(), start.bot, element1.getX()));
										}
										else
										{
											topRay.add(start.top);
											bottomRay.add(start.bot);
										}
								}
							}
							else
							{
								topRay.add(start.top);
								bottomRay.add(start.bot);
							}
						default:
							break;
						}
					}
				}
		}
		else
		{
			start = null;
		}
		return start;
	}
	
	
	
	OpticsEngine()
	{
		;
	}
	
	public void save()
	{
		
		ElementStorage.getInstance().saveElements(elements);
		
		
	}
	
	public void addSlab(double x,double l,double h)
	{
		slab slab = new slab(x,l,h);
		addElement(slab);
		selected = slab;
	}
	
	public void addLens(double width,point pole)
	{
		lens lens = new lens(width,pole);
		addElement(lens);
		selected = lens;
	}
	
	public void dragSelected(int x,int y,int dx,int dy,double zone)
	{
		assert(selected!=null);
		selected.drag(x, y, dx, dy,zone);
		modified = true;
	}
	
	public void addObject(point top, point bot)
	{
		if(getObject() == null)
		{
			com.bellanix.rayoptics.model.Object object = new com.bellanix.rayoptics.model.Object(top, bot);
			objectIndex = addElement(object);
			selected = object;
		}
	}
	
	public boolean computeImage(boolean beamPresent)
	{
		boolean ans = false;
		
		if(beamPresent)
		{
			status = "";
			// traceRays dereferences getObject(), so an object must exist whenever a beam is
			// present.
			traceRays(RayOpticsMainActivity.beamOrigin);
			//This sets the modified flag to false after tracing.
			modified = false;
			// topRay and bottomRay always have equal sizes, because every step appends to both.
			topPoints = new point[topRay.size()];
			
			bottomPoints = new point[bottomRay.size()];
			for(int i=0;i<topRay.size();i++)
			{
				topPoints[i] = new point(topRay.get(i).x, topRay.get(i).y);
				bottomPoints[i] =new point(bottomRay.get(i).x,bottomRay.get(i).y); 
						
			}
		}
		else
		{
			topPoints = new point[0];
			bottomPoints  = new point[0];
		}
		assert(topPoints.length == bottomPoints.length);
		int length = topPoints.length;
		if(length > 1)
		{
			boolean virtual;
			// This decides whether the image is a virtual image or a real image
			// This is dependent upon where the object is located its cases with mirror also because
			// that involves extension of lines
			if(getMirror() != null && getObject().getX() >getMirror().getX())
				virtual = true;
			else
				virtual =false;
			// The result is true when the final segment heads right (no reflection) or left (after
			// reflection).
			if(!virtual && topPoints[length-1].x > topPoints[length-2].x )
			{
				ans = true;
			}
			else if(virtual)
			{
				if( topPoints[length-1].x  < topPoints[length-2].x)
				{
					ans =true;
				}
			}
			Log.i("OpticsEngine", "Image is  " + (ans ? "Virtul" : "Real"));
		}
		
		
		return ans;
	}
	
	public void load()
	{
		
		elements = ElementStorage.getInstance().loadElements();
		
		
	}
	
	
	public void addMirror(double length, point pole)
	{
		if(getMirror() == null)
		{
			mirror mirror = new mirror(length, pole);
			addElement(mirror);
			selected = mirror;
		}
		
	}
	
	/**
	 * 
	 * @param element
	 * @return true if the element is selected false otherwise
	 */
	public boolean isSelected(element element)
	{
		return element == this.selected;
	}
	
	public int count()
	{
		return elements.size();
	}
	
	/**
	 * Removes all elements and clears the rendering vertices.
	 */
	public void clear()
	{
		elements.clear();
		topPoints = new point[0];
		bottomPoints = new point[0];
		modified = true;
	}
	
	
	public com.bellanix.rayoptics.model.Object getObject()
	{
		for(int i=elements.size()-1;i>=0;i--)
		{
			element element = elements.elementAt(i);
			if(element.getType() == Tool.OBJECT)
			{
				// Scanning from the end finds the last object. It is expected at the index
				// recorded by sortElements or addObject.
				assert(i == objectIndex);
				return (com.bellanix.rayoptics.model.Object) element;
			}
		}
		return null;
	}
	
	public mirror getMirror()
	{
		for(int i=elements.size()-1;i>=0;i--)
		{
			element element = elements.elementAt(i);
			if(element.getType() == Tool.MIRROR)
			{
				return (mirror) element;
			}
		}
		return null;
	}
	
	public boolean startsWithObject()
	{
		// Requires a non-empty list; elementAt(0) throws otherwise.
		return (elements.elementAt(0).getType() == Tool.OBJECT)?true:false;
	}
	
	
	/** Basic Algorithm that does a Selection Sort on the elements array List*/
	public void sortElements()
	{
		int i=0;
		for( i=0;i<elements.size();i++)
		{
			element element_i = elements.elementAt(i);
			int index = i;
			for(int j=i;j<elements.size();j++)
			{
				element element_j = elements.elementAt(j);
				if(element_j.getX() < elements.elementAt(index).getX())
				{
					index = j;
				}
			}
			// Swap the smallest remaining x into slot i.
			if(index == i)
				continue;
			else
			{
				element element_index = elements.elementAt(index);
				elements.setElementAt(element_index, i);
				elements.setElementAt(element_i, index);
			}
		}
		// objectIndex is refreshed only here and in addObject. Without an object it keeps its
		// previous value.
		for( i=0;i<elements.size();i++)
		{
			element element = elements.elementAt(i);
			if(element.getType() == Tool.OBJECT)
			{
				objectIndex = i;
				break;
			}
		}
	}
	/*** Sets the basic mode by moving every pole onto the axis.
	 */
	
	public void setBasicMode()
	{
		Log.i("OpticsEngine","Basic Mode Set");
		int i=0;
		for(i=0;i<elements.size();i++)
		{
			elements.elementAt(i).getPole().y  = 0.0;
		}
	}
	public void removeSelected()
	{
		if(selected != null)
		{
			// The list may shift without objectIndex changing. traceRays re-sorts before using it.
			elements.remove(selected);
			selected = null;
			modified = true;
		}
	}
	public element getSelected()
	{
		return selected;
	}
	
}
