/*
 * Doubly linked list of roles chained through each role's pre and next fields, ordered by
 * getBottomY ascending. add appends and remove unlinks, and both then ask the map to re-sort all
 * sprites. sort(role, forword) moves a single role one place, while sort() reorders the whole list
 * by selection. size is kept by counting in add and remove and is never recomputed.
 */
package framework.map.sprite;

import framework.Sys;
import framework.map.perspective.PMap;

/**
 * @brief owner of sprites' reference
 * @usage add(),remove()
 */
public class RoleList {
	public int size;
	private PMap map;
	public Role start;

	public RoleList(PMap map){
		this.map = map;
	}

	/**
	 * A list built this way starts with one role and a size of 1.
	 */
	public RoleList(Role start_){
		map = start_.map;
		start = start_;
		size++;
	}
	
	public void add(Role role) {
		// The first role is taken without a duplicate check; later roles whose non-negative id is
		// already present are ignored, while negative ids are always appended.
		if(start == null){
			start = role;
			if(Sys.ENABLE_LOG){
				System.out.println("add new role");
			}
		}
		else{
			//检查id已经存在
			if(role.id >= 0 && getRole(role.id) != null){
				if(Sys.ENABLE_LOG){
					System.out.println(" already contain ");
				}
				return;
			}
			if(Sys.ENABLE_LOG){
				System.out.println(" not contain "+role.id);
			}
			Role tail = getTail();
			tail.next = role;
			role.pre = tail;
			
		}
		size++;
		map.sortAllSpr();
	}
	
	/**
	 * Walks the whole chain, so each add takes time linear in the list length.
	 */
	private Role getTail(){
		Role tail = start;
		if(tail.next != null){
			while(tail.next != null) tail = tail.next;
		}
		return tail;
	}
	
	// return first spr which matched id
	public Role getRole(int id) {
		Role p = start;
		while(p != null){
			if(p.id == id) return p;
			p = p.next;
		}
		if(Sys.ENABLE_LOG){
			System.out.println("Sprite get null of id "+id);
		}		
		return null;
	}
	
	public void remove(Role role) {
		
		if(role == null) return;
		role.clear();

		// The role is cleared before unlinking; removing the head moves start to the next role.
		if(role.equals(start)){
			start = start.next;
			if(start != null) start.pre = null;
			size--;
		}
		else{
			// A role that is not start and has no neighbours is taken as not in the list, so size
			// stays unchanged.
			boolean alone = true;
			if(role.pre != null){
				alone = false;
				role.pre.next = role.next;
			}
			if(role.next != null){
				alone = false;
				role.next.pre = role.pre;
			}
			if(!alone) size--;
		}
		map.sortAllSpr();
	}
	
	/**
	 * Swaps A with its successor B, relinking both next and pre pointers.
	 */
	private void swap(Role A, Role B){
		Role head = A.pre;
		A.next = B.next;
		B.next = A;
		if(A.next != null) A.next.pre = A;
		A.pre = B;
		B.pre = head;
		// If A was the head, B becomes the new start.
		if(head != null){
			head.next = B;
		}
		else start = B;
	}
	/**
	 * Only one step: with bottoms 50 then 30, forword swaps the role with its next once and does
	 * no further passes.
	 */
	public void sort(Role role, boolean forword){
		if(forword){
			if(role.next != null
					&& role.getBottomY() > role.next.getBottomY()){
				swap(role,role.next);
			}
		}
		else if(role.pre != null 
				&& role.getBottomY() < role.pre.getBottomY()){
			swap(role.pre,role);
		}
	}
    
	// selection sort by bottom y, then rebuild the pre links
	public void sort() {
		if(start == null) return;
		
		Role p2, tmp, min;
		Role pre_p1 = null;
		Role pre_p2 = null;
		Role p1 = start;
		// Each pass finds the lowest bottom among p1 and the roles after it; pre_p2 tracks the
		// node before that minimum so it can be relinked.
		while(p1.next != null){
			min = p1;
			p2 = p1;
			while(p2.next != null){
				if(min.getBottomY() > p2.next.getBottomY()){
					pre_p2 = p2;
					min = p2.next;
				}
				p2 = p2.next;
			}
			if(p1 != min){
				if(p1 == start) start = min;
				else pre_p1.next = min;
				tmp = min.next;
				// Adjacent nodes only swap next links; otherwise both neighbours are relinked.
				if(p1.next == min){
					min.next = p1;
					p1.next = tmp;
				}
				else {
					min.next = p1.next;
					pre_p2.next = p1;
					p1.next = tmp;
				}
			}
			pre_p1 = min;
			p1 = min.next;
		}
		// The selection pass only rewires next, so pre links are rebuilt in one walk afterwards.
		start.pre = null;
		tmp = start;
		while(tmp != null && tmp.next != null){
			tmp.next.pre = tmp;
			tmp = tmp.next;
		}
	}
	
	public void removeAll() {
		// Returns early when size is 0 even if start is set.
		if(size == 0 || start == null) return;
		
		Role tmp = start;
		Role next;
		while(tmp != null){
			next = tmp.next;
			tmp.clear();
			tmp.pre = tmp.next = null;
			tmp = next;
		}
		start.pre = start.next = null;
		start = null;
		size = 0;
	}
	

}
