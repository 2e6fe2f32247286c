/*
 * Contract for movement strategies that step a role across a PMap.
 */
package framework.map.sprite.ai;

import framework.map.perspective.PMap;

public interface AI {
	public boolean move(PMap map); 
	
	public boolean moveByPath(PMap map); 
	
}
