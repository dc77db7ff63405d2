/*
 * Checks the JSON converter with real parsing under Robolectric. It covers the value types, nested
 * maps and lists, and JSON null kept as a present key with a null value. It also checks that null,
 * empty, HTML and top-level array text all give null.
 */
package mobile.message.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMessageConverterTest {
	private final MessageConverter converter = new JsonMessageConverter();

	@Test
	public void turnsJsonIntoTheTypesTheScreensCast() {
		Map<String, Object> map = converter.convertStringToMap(
				"{\"statusCode\":0,\"id\":\"02\",\"star\":4.5,\"thumbnail\":null,"
						+ "\"list\":[{\"name\":\"a\"},[1]],\"ok\":true}");
		// 0 parses as Integer and 4.5 as Double, so these exact boxed types must match for equals.
		assertEquals(Integer.valueOf(0), map.get("statusCode"));
		assertEquals("02", map.get("id"));
		assertEquals(4.5, map.get("star"));
		// containsKey tells a JSON null apart from a missing key, which get alone can't do.
		assertTrue(map.containsKey("thumbnail"));
		assertNull(map.get("thumbnail"));
		assertEquals(Boolean.TRUE, map.get("ok"));
		ArrayList<?> list = (ArrayList<?>) map.get("list");
		assertEquals("a", ((HashMap<?, ?>) list.get(0)).get("name"));
		assertEquals(Integer.valueOf(1), ((ArrayList<?>) list.get(1)).get(0));
	}

	@Test
	public void answersNullForTextThatIsNoJsonObject() {
		assertNull(converter.convertStringToMap(null));
		assertNull(converter.convertStringToMap(""));
		assertNull(converter.convertStringToMap("<html>"));
		assertNull(converter.convertStringToMap("[1,2]"));
	}
}
