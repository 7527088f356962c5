/*
 * Uses reflection to check that StringIds has exactly 44 int fields. Each field's value must be a
 * string resource whose entry name equals the field name and whose text is not empty.
 */
package zendesk.belvedere.strings

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StringIdsTest {
    @Test
    fun eachIdNamesItsString() {
        val resources = RuntimeEnvironment.getApplication().resources
        val fields = StringIds::class.java.declaredFields.filter { it.type == Int::class.javaPrimitiveType }

        assertEquals(44, fields.size)
        fields.forEach {
            val id = it.getInt(null)
            assertEquals(it.name, resources.getResourceEntryName(id))
            assertTrue(it.name, resources.getString(id).isNotEmpty())
        }
    }
}
