/*
 * Specialises the GDB thread node of the Eclipse CDT debug view, supplying its own label provider
 * built on this package's message formats and guarding the filling of thread data. The label
 * provider has one column whose label combines a formatted text from the thread's name, IDs,
 * cores, suspension and state-change properties, an error text, and an icon chosen from an ordered
 * list keyed on suspension, pinning and pin colour. fillThreadDataProperties delegates to
 * ThreadVMNode but catches any exception, printing it instead of passing it on to the caller.
 */
package com.elnovik.ft9xx.freertos.debugview;

import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.GdbExecutionContextLabelText;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.ThreadVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.IPropertiesUpdate;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelColumnInfo;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelImage;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.PropertiesBasedLabelProvider;
import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.ui.DebugUITools;

public class FT9xxThreadVMNode extends ThreadVMNode
{
    public FT9xxThreadVMNode(AbstractDMVMProvider provider, DsfSession session)
    {
        super(provider, session);
    }
    
    @Override
    protected IElementLabelProvider createLabelProvider() {

        // The text and image attributes of a column are tried in array order and the first enabled
        // one is used, so the order of the entries below sets their priority.
        PropertiesBasedLabelProvider provider = new PropertiesBasedLabelProvider();
        
        // Initial column is a combination of ID and Name columns.  It shows the thread's ID and all 
        // details for the thread label. 
        provider.setColumnInfo("ID_COLUMN_NO_COLUMNS", 
            new LabelColumnInfo( 
                new LabelAttribute[] {
                    new GdbExecutionContextLabelText(
                        FT9xxGdbVMMessages.ThreadVMNode_No_columns__text_format, 
                        new String[] {
                            "name_known", "name",
                            "id_known", "id",
                            "os_id_known", "os_id",
                            "cores_id_known", "cores_id",
                            "is_suspended",
                            "state_change_reason_known", "state_change_reason",
                            "state_change_details_known", "state_change_details"
                    }),
                    new LabelText(FT9xxGdbVMMessages.ThreadVMNode_No_columns__Error__label, new String[0]), 

                    // Running and pinned threads have a "running" icon.
                    new LabelImage(CDTSharedImages.getImageDescriptor("icons/obj16/thread_obj_r.gif")) {
                        {
                            // Enabled only for a thread that is not suspended, is pinned and has
                            // pin_color 1; the next two images repeat this test for colours 0 and
                            // 2.
                            setPropertyNames(new String[] { "is_suspended", "pinned_context", "pin_color" });
                        }
                        
                        @Override
                        public boolean isEnabled(IStatus status, Map<String, Object> properties) {
                            Boolean prop = (Boolean)properties.get("is_suspended");
                            Boolean pin_prop = (Boolean)properties.get("pinned_context");
                            Object pin_color_prop = properties.get("pin_color");
                            // When any of the three properties is missing the image is disabled
                            // instead of failing on a null.
                            if (prop != null && pin_prop != null && pin_color_prop != null) return !prop.booleanValue() && pin_prop.booleanValue() && pin_color_prop.equals(Integer.valueOf(1));
                            return false;
                        }
                    },
                    new LabelImage(CDTSharedImages.getImageDescriptor("icons/obj16/thread_obj_g.gif")) {
                        {
                            setPropertyNames(new String[] { "is_suspended", "pinned_context", "pin_color" });
                        }
                        
                        @Override
                        public boolean isEnabled(IStatus status, Map<String, Object> properties) {
                            Boolean prop = (Boolean)properties.get("is_suspended");
                            Boolean pin_prop = (Boolean)properties.get("pinned_context");
                            Object pin_color_prop = properties.get("pin_color");
                            if (prop != null && pin_prop != null && pin_color_prop != null) return !prop.booleanValue() && pin_prop.booleanValue() && pin_color_prop.equals(Integer.valueOf(0));
                            return false;
                        }
                    },
                    new LabelImage(CDTSharedImages.getImageDescriptor("icons/obj16/thread_obj_b.gif")) {
                        {
                            setPropertyNames(new String[] { "is_suspended", "pinned_context", "pin_color" });
                        }
                        
                        @Override
                        public boolean isEnabled(IStatus status, Map<String, Object> properties) {
                            Boolean prop = (Boolean)properties.get("is_suspended");
                            Boolean pin_prop = (Boolean)properties.get("pinned_context");
                            Object pin_color_prop = properties.get("pin_color");
                            if (prop != null && pin_prop != null && pin_color_prop != null) return !prop.booleanValue() && pin_prop.booleanValue() && pin_color_prop.equals(Integer.valueOf(2));
                            return false;
                        }
                    },
                    new LabelImage(DebugUITools.getImageDescriptor("IMG_OBJS_THREAD_RUNNING")) {
                        {
                            // A running thread not matched by a pinned image gets the platform's
                            // running-thread icon.
                            setPropertyNames(new String[] { "is_suspended" });
                        }
                        
                        @Override
                        public boolean isEnabled(IStatus status, Map<String, Object> properties) {
                            Boolean prop = (Boolean)properties.get("is_suspended");
                            // A thread without an is_suspended property is not treated as running.
                            if (prop != null) return !prop.booleanValue();
                            return false;
                        }
                    },
                    
                    new LabelImage(CDTSharedImages.getImageDescriptor("icons/obj16/threads_obj_r.gif")) {
                        {
                            // Running threads are already taken above, so these three match pinned
                            // threads that are suspended, by pin_color 1, 0 and 2.
                            setPropertyNames(new String[] { "pinned_context", "pin_color" });
                        }
                        
                        @Override
                        public boolean isEnabled(IStatus status, Map<String, Object> properties) {
                            Boolean pin_prop = (Boolean)properties.get("pinned_context");
                            Object pin_color_prop = properties.get("pin_color");
                            if (pin_prop != null && pin_color_prop != null) return pin_prop.booleanValue() && pin_color_prop.equals(Integer.valueOf(1));
                            return false;
                        }
                    },
                    new LabelImage(CDTSharedImages.getImageDescriptor("icons/obj16/threads_obj_g.gif")) {
                        {
                            setPropertyNames(new String[] { "pinned_context", "pin_color" });
                        }
                        
                        @Override
                        public boolean isEnabled(IStatus status, Map<String, Object> properties) {
                            Boolean pin_prop = (Boolean)properties.get("pinned_context");
                            Object pin_color_prop = properties.get("pin_color");
                            // Both the pin flag and the colour must be present; otherwise this
                            // image is skipped.
                            if (pin_prop != null && pin_color_prop != null) return pin_prop.booleanValue() && pin_color_prop.equals(Integer.valueOf(0));
                            return false;
                        }
                    },
                    new LabelImage(CDTSharedImages.getImageDescriptor("icons/obj16/threads_obj_b.gif")) {
                        {
                            setPropertyNames(new String[] { "pinned_context", "pin_color" });
                        }
                        
                        @Override
                        public boolean isEnabled(IStatus status, Map<String, Object> properties) {
                            Boolean pin_prop = (Boolean)properties.get("pinned_context");
                            Object pin_color_prop = properties.get("pin_color");
                            if (pin_prop != null && pin_color_prop != null) return pin_prop.booleanValue() && pin_color_prop.equals(Integer.valueOf(2));
                            return false;
                        }
                    },
                    
                    new LabelImage(DebugUITools.getImageDescriptor("IMG_OBJS_THREAD_SUSPENDED")),
                }));
        
        // The last image has no condition of its own, so any thread not matched earlier gets the
        // suspended-thread icon.
        return provider;
        
    }
    
    @Override
    protected void fillThreadDataProperties(IPropertiesUpdate update, IProcesses.IThreadDMData data) {

        try
        {
            // An exception from the superclass is printed and swallowed; whatever properties it
            // set before failing remain in the update.
            super.fillThreadDataProperties(update, data);
        } 
        catch (Exception e)
        {
            System.out.printf("FT9xxThreadVMNode fillThreadDataProperties exception\n");
        }
    }      
}
