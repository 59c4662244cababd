/*
 * Flattens a CommonConfirmDialog3Ex into a Parcel and rebuilds it from one, so its parameters can
 * pass through Android parceling. The wrapper hands its instance to write, and CREATOR passes a
 * fresh IdentityCollection to read. Both companion methods must visit the fields in exactly the
 * same order, because the parcel carries no field names. Within one pass, the IdentityCollection
 * maps each instance to an integer id, so an instance met a second time is written as its id alone
 * and read back as the same object. The seven constructor properties move by name through
 * InjectionUtil, and the other six through plain property access.
 */
package com.duowan.makefriends.common.ui.dialog

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Holds one parameter object; getParcel returns that same instance, and each writeToParcel call
 * starts a new identity pass.
 */
class `CommonConfirmDialog3Ex$$Parcelable`(private val wrapped: CommonConfirmDialog3Ex) : Parcelable,
    ParcelWrapper<CommonConfirmDialog3Ex> {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(wrapped, parcel, flags, IdentityCollection())
    }

    override fun getParcel(): CommonConfirmDialog3Ex {
        return wrapped
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<`CommonConfirmDialog3Ex$$Parcelable`> = object : Parcelable.Creator<`CommonConfirmDialog3Ex$$Parcelable`> {
            override fun createFromParcel(parcel: Parcel): `CommonConfirmDialog3Ex$$Parcelable` {
                return `CommonConfirmDialog3Ex$$Parcelable`(read(parcel, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`CommonConfirmDialog3Ex$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }
        fun read(parcel: Parcel, identityMap: IdentityCollection): CommonConfirmDialog3Ex {
            val id = parcel.readInt()
            // A known id was either finished earlier in this pass, and is returned as the shared
            // instance, or is still reserved, meaning that reading it led back to itself.
            if (identityMap.containsKey(id)) {
                if (identityMap.isReserved(id)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get(id)
            } else {
                // The empty instance is registered before its fields are read, so references met
                // while reading can resolve to it.
                val objectId = identityMap.reserve()
                val commonConfirmDialog3Ex = CommonConfirmDialog3Ex()
                identityMap.put(objectId, commonConfirmDialog3Ex)
                // Reads must follow write field for field: plantIcon, confirmMsg, cancelText,
                // requestCode, confirmText, onlyConfirm, confirmTip, then the six plain
                // properties; swapping two lines shifts every later value.
                InjectionUtil.setField(CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "plantIcon", parcel.readInt())
                InjectionUtil.setField(CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "confirmMsg", parcel.readString())
                InjectionUtil.setField(CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "cancelText", parcel.readString())
                InjectionUtil.setField(CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "requestCode", parcel.readString())
                InjectionUtil.setField(CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "confirmText", parcel.readString())
                // Booleans travel as ints, and any value other than 1 becomes false.
                InjectionUtil.setField(CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "onlyConfirm", if (parcel.readInt() == 1) java.lang.Boolean.valueOf(true) else java.lang.Boolean.valueOf(false))
                InjectionUtil.setField(CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "confirmTip", parcel.readString())
                commonConfirmDialog3Ex.cancelable = parcel.readInt() == 1
                commonConfirmDialog3Ex.gravity = parcel.readInt()
                commonConfirmDialog3Ex.layoutResource = parcel.readInt()
                commonConfirmDialog3Ex.dialogHeight = parcel.readInt()
                commonConfirmDialog3Ex.dialogWidth = parcel.readInt()
                commonConfirmDialog3Ex.dimAmount = parcel.readFloat()
                // Stores the finished instance under the id taken from the stream, so later
                // references to that id return it.
                identityMap.put(id, commonConfirmDialog3Ex)
                return commonConfirmDialog3Ex
            }
        }
        fun write(commonConfirmDialog3Ex: CommonConfirmDialog3Ex, parcel: Parcel, i: Int, identityMap: IdentityCollection) {
            // -1 means this instance has not been written in the current pass; otherwise only its
            // earlier id is emitted and the fields are skipped.
            val existingId: Int = identityMap.getKey(commonConfirmDialog3Ex)
            if (existingId != -1) {
                parcel.writeInt(existingId)
            } else {
                // put assigns the next id, and it is written first so that read can key its map by
                // the same number.
                val id = identityMap.put(commonConfirmDialog3Ex)
                parcel.writeInt(id)
                parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "plantIcon") as Int)
                parcel.writeString(InjectionUtil.getField(java.lang.String::class.java, CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "confirmMsg") as String?)
                parcel.writeString(InjectionUtil.getField(java.lang.String::class.java, CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "cancelText") as String?)
                parcel.writeString(InjectionUtil.getField(java.lang.String::class.java, CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "requestCode") as String?)
                parcel.writeString(InjectionUtil.getField(java.lang.String::class.java, CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "confirmText") as String?)
                // Written as 1 for true and 0 for false, which matches read's test against 1.
                parcel.writeInt(if (InjectionUtil.getField(java.lang.Boolean.TYPE, CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "onlyConfirm") as Boolean) 1 else 0)
                parcel.writeString(InjectionUtil.getField(java.lang.String::class.java, CommonConfirmDialog3Ex::class.java, commonConfirmDialog3Ex, "confirmTip") as String?)
                parcel.writeInt(if (commonConfirmDialog3Ex.cancelable) 1 else 0)
                parcel.writeInt(commonConfirmDialog3Ex.gravity)
                parcel.writeInt(commonConfirmDialog3Ex.layoutResource)
                parcel.writeInt(commonConfirmDialog3Ex.dialogHeight)
                parcel.writeInt(commonConfirmDialog3Ex.dialogWidth)
                parcel.writeFloat(commonConfirmDialog3Ex.dimAmount)
            }
        }
    }
}
