// Stand-in for the wheel library under Android-PickerView (com.contrarywind.interfaces.IPickerViewData),
// which no registry serves: an option that gives the picker the text it shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
