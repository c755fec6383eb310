/*
 * Checks Parser.parseJson in its two forms. The envelope form binds estatus, mensaje, error and
 * data into a Response whose data is the given wrapper class. The keyed form turns the single
 * object under the key into a one-element list. An envelope without data fails with JSONException,
 * and an unknown top-level key such as otro fails with IOException.
 */
package com.alretia.farmacias.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alretia.farmacias.model.Concurso;
import com.alretia.farmacias.model.ConcursosWrapper;
import com.alretia.farmacias.model.Response;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void envelopeDataIsBoundToTheModel() throws Exception {
        Response response = Parser.parseJson("{\"estatus\":true,\"mensaje\":\"OK\","
                + "\"error\":{\"idError\":0,\"messageError\":\"\"},"
                + "\"data\":{\"concursos\":[{\"idConcurso\":\"7\",\"titulo\":\"Gana\",\"montoMinimo\":\"150\"}]}}",
                ConcursosWrapper.class);

        assertTrue(response.isEstatus());
        // getData returns the bound wrapper, which must be cast to the class passed in.
        ConcursosWrapper wrapper = (ConcursosWrapper) response.getData();
        assertEquals(1, wrapper.getConcursos().size());
        assertEquals("Gana", wrapper.getConcursos().get(0).getTitulo());
        // Numbers sent as strings, such as "150", stay strings in the model.
        assertEquals("150", wrapper.getConcursos().get(0).getMontoMinimo());
    }

    @Test
    public void keyedSingleObjectIsAListOfOne() throws Exception {
        ArrayList<Concurso> concursos = Parser.parseJson("concurso",
                "{\"concurso\":{\"idConcurso\":\"7\",\"titulo\":\"Gana\"}}", Concurso.class, 0);

        // The value under concurso is a plain object, not an array, yet the result is still a list
        // with one element.
        assertEquals(1, concursos.size());
        assertEquals("Gana", concursos.get(0).getTitulo());
    }

    @Test(expected = JSONException.class)
    public void envelopeWithoutDataFails() throws Exception {
        Parser.parseJson("{\"estatus\":false,\"mensaje\":\"sin datos\"}", ConcursosWrapper.class);
    }

    @Test(expected = IOException.class)
    public void unknownKeyFails() throws Exception {
        Parser.parseJson("{\"estatus\":true,\"otro\":1,\"data\":{}}", ConcursosWrapper.class);
    }
}
