/*
 * Adds no members; it only gives DriftBookContract's nested view and presenter interfaces a second
 * name.
 */
package com.jaldatia.module.driftbook;

public interface DriftBookContractAlias extends DriftBookContract {
}
