package cn.dralatia.filoink.evis_module.category

import org.junit.Assert.assertSame
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class CategoryTypeTest {

    /** An Intent extra or a fragment argument is serialized on a device: the copy read back must be the same category. */
    @Test
    fun aCategoryReadBackFromItsSerializedFormIsItsOneObject() {
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(CategoryType.File) } }.toByteArray()
        assertSame(CategoryType.File, ObjectInputStream(bytes.inputStream()).readObject())
    }
}
