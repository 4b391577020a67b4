/*
 * Holds a duplicate-free list of agent listeners and skips null on add. getListeners returns the
 * backing list itself rather than a copy, so later changes are visible through it.
 */
package com.mellelia.app.agent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Agent监听器列表：同一个监听器只保存一次；遍历的是当时的快照，监听器在回调中增删自己不受影响。
 */
public class AgentEventListenerList<T> {

	private final CopyOnWriteArrayList<AgentListener<T>> listeners = new CopyOnWriteArrayList<AgentListener<T>>();

	public void add(AgentListener<T> lis) {
		if (lis != null) {
			listeners.addIfAbsent(lis);
		}
	}

	public void remove(AgentListener<T> lis) {
		listeners.remove(lis);
	}

	public void clear() {
		listeners.clear();
	}

	public Iterable<AgentListener<T>> getListeners() {
		return listeners;
	}
}
