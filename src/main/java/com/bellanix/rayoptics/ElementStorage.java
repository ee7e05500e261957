/*
 * Persists the scene's optical elements as table rows and rebuilds them, linking each element to
 * its point rows by stored ids. saveElements clears every table and rewrites it. loadElements
 * reads the tables back in a fixed order, so the reloaded list is grouped by kind rather than kept
 * in the saved order. The single shared instance is created on the first getInstance call.
 */
package com.bellanix.rayoptics;

import android.util.Log;

import com.bellanix.rayoptics.model.element;
import com.bellanix.rayoptics.model.lens;
import com.bellanix.rayoptics.model.mirror;
import com.bellanix.rayoptics.model.point;
import com.bellanix.rayoptics.model.slab;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ElementStorage {
	public static ElementStorage instance = null; 	
	
	ElementStorage() {}
	
	public static ElementStorage getInstance() {
		if (instance == null) {
			instance = new ElementStorage();
		}
		return instance;
	}
	
	/**
	 * Replaces the stored elements and their points with the given ones
	 */
	public void saveElements(Vector<element> elemnts) {
		// Points are wiped too, so each save is a full replacement, and any point not reattached
		// below is lost.
		point.deleteAll(point.class);
		lens.deleteAll(lens.class);
		mirror.deleteAll(mirror.class);
		slab.deleteAll(slab.class);
		com.bellanix.rayoptics.model.Object.deleteAll(com.bellanix.rayoptics.model.Object.class);
		
		for (element ele : elemnts) {
			Log.e("DB Save ", ele.toString());
		}
		
		for (element ele : elemnts) {
			switch (ele.getType()) {
			case LENS:
				lens s = (lens )ele;
				s.setTypeOrdinal();
				// The pole is saved before its id is read, so pointId refers to a stored point row
				// when the lens itself is saved.
				s.getPole().save();
				s.pointId =  s.getPole().getId();
				s.save();
				break;
			case MIRROR:
			case PLANE_MIRROR:
				mirror m = (mirror )ele;
				m.setTypeOrdinal();
				m.getPole().save();
				m.pointId = m.getPole().getId();
				m.save();
				break;
			case SLAB:
				slab sl = (slab ) ele;
				sl.setTypeOrdinal();
				sl.getPole().save();
				sl.pointId = sl.getPole().getId();
				sl.save();
				break;
			// An object owns two points, top and bottom, whose ids go into pointId and pointId1.
			case OBJECT:
				com.bellanix.rayoptics.model.Object o = (com.bellanix.rayoptics.model.Object ) ele;
				o.setTypeOrdinal();
				o.getTop().save();
				o.getBot().save();
				o.pointId = o.getTop().getId();
				o.pointId1 = o.getBot().getId();
				o.save();				
				break;
			// Element types without a case here are not stored and do not come back on load.
			default:
				break;
			}			
		}
		
		Log.e("DB", "check engine conf " + element.listAll(lens.class).size());
	}

	/**
	 * Load the saved optical systems from a db and re-create them
	 */
	public Vector<element> loadElements() {
		Vector<element> elements = new Vector<element>();
		
		List<lens> lensList = element.listAll(lens.class);
		List<point> points = point.listAll(point.class);
		// Indexes points by id so each element finds its points by lookup. An id with no matching
		// row hands null to the setter.
		HashMap<Long, point> pointsMap = new HashMap<Long, point>();
		for (point p : points) {
			pointsMap.put(p.getId(), p);
		}
		Log.e("DB", "Load engine conf lensList " + lensList.size());
		for (lens s : lensList) {
			// setTypeFromOdinal rebuilds the type from the ordinal written by setTypeOrdinal
			// during save.
			s.setTypeFromOdinal();
			s.setLpole(pointsMap.get(s.pointId));
			elements.add(s);
		}

		List<mirror> mirrorList = element.listAll(mirror.class);
		Log.e("DB", "Load engine conf mirrorList " + mirrorList.size());
		for (mirror m : mirrorList) {
			m.setTypeFromOdinal();
			m.setMpole(pointsMap.get(m.pointId));
			elements.add(m);
		}

		List<slab> slabList = element.listAll(slab.class);
		Log.e("DB", "Load engine conf slabList " + slabList.size());
		for (slab sl : slabList) {
			sl.setTypeFromOdinal();
			sl.setSpole(pointsMap.get(sl.pointId));
			elements.add(sl);
		}
		
		List<com.bellanix.rayoptics.model.Object> objectList = element.listAll(com.bellanix.rayoptics.model.Object.class);
		Log.e("DB", "Load engine conf objectList " + objectList.size());
		for (com.bellanix.rayoptics.model.Object o: objectList) {
			o.setTypeFromOdinal();
			o.setTop(pointsMap.get(o.pointId));
			o.setBot(pointsMap.get(o.pointId1));
			elements.add(o);
		}
		for (element ele : elements) {
			Log.e("DB Load ", ele.toString());
		}

		return elements;
	}
}
